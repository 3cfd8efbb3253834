/*
 * Empty argument groups; since none has properties, each reads from and writes to an empty JSON
 * object.
 */
package edu.illinois.cs.cs125.jeed.core

class SnippetArguments

class CompilationArguments

class KompilationArguments

class CheckstyleArguments

class KtLintArguments

class ContainerExecutionArguments

class MutationsArguments
