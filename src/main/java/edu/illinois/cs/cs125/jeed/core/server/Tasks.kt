/*
 * Defines the task names a request can list, flat source and feature records, per-task argument
 * groups, and holders for completed and failed results. Task constants are lowercase, so JSON uses
 * them as they stand, such as "compile". CompletedTasks and FailedTasks have no generated adapters
 * and go through the reflective factory.
 */
package edu.illinois.cs.cs125.jeed.core.server

import com.squareup.moshi.JsonClass
import edu.illinois.cs.cs125.jeed.core.AppliedSourceMutation
import edu.illinois.cs.cs125.jeed.core.CheckstyleArguments
import edu.illinois.cs.cs125.jeed.core.CompilationArguments
import edu.illinois.cs.cs125.jeed.core.ContainerExecutionArguments
import edu.illinois.cs.cs125.jeed.core.ContainerExecutionResults
import edu.illinois.cs.cs125.jeed.core.Features
import edu.illinois.cs.cs125.jeed.core.KompilationArguments
import edu.illinois.cs.cs125.jeed.core.KtLintArguments
import edu.illinois.cs.cs125.jeed.core.MutationsArguments
import edu.illinois.cs.cs125.jeed.core.SnippetArguments
import edu.illinois.cs.cs125.jeed.core.SourceRange
import edu.illinois.cs.cs125.jeed.core.moshi.CheckstyleFailedJson
import edu.illinois.cs.cs125.jeed.core.moshi.CompilationFailedJson
import edu.illinois.cs.cs125.jeed.core.moshi.CompiledSourceResult
import edu.illinois.cs.cs125.jeed.core.moshi.ComplexityFailedJson
import edu.illinois.cs.cs125.jeed.core.moshi.SnippetJson
import edu.illinois.cs.cs125.jeed.core.moshi.SnippetTransformationFailedJson
import edu.illinois.cs.cs125.jeed.core.moshi.SourceTaskResults
import edu.illinois.cs.cs125.jeed.core.moshi.TemplatedSourceResult

/**
 * A string matching no constant, such as "lint", makes the read fail with JsonDataException.
 */
enum class Task { template, snippet, compile, kompile, checkstyle, ktlint, complexity, features, execute, cexecute, mutations }

@JsonClass(generateAdapter = true)
data class FlatSource(val path: String, val contents: String)

/**
 * range is non-null here, so a null range fails to read.
 */
@JsonClass(generateAdapter = true)
data class FlatUnitFeatures(val name: String, val path: String, val range: SourceRange, val features: Features)

/**
 * Unlike FlatUnitFeatures, range is nullable, so null is accepted.
 */
@JsonClass(generateAdapter = true)
data class FlatMethodFeatures(val name: String, val path: String, val range: SourceRange?, val features: Features)

class ServerSourceExecutionArguments

class PluginArguments

/**
 * Every group has a default, so a partial object reads with the rest filled;
 * {"snippet":{},"execution":{}} writes back all nine groups as empty objects.
 */
@JsonClass(generateAdapter = true)
data class TaskArguments(
  val snippet: SnippetArguments = SnippetArguments(),
  val compilation: CompilationArguments = CompilationArguments(),
  val kompilation: KompilationArguments = KompilationArguments(),
  val checkstyle: CheckstyleArguments = CheckstyleArguments(),
  val ktlint: KtLintArguments = KtLintArguments(),
  val execution: ServerSourceExecutionArguments = ServerSourceExecutionArguments(),
  val cexecution: ContainerExecutionArguments = ContainerExecutionArguments(),
  val mutations: MutationsArguments = MutationsArguments(),
  val plugins: PluginArguments = PluginArguments()
)

/**
 * Each slot defaults to null and null slots are omitted on write, so a response holding only a
 * compilation result writes just that key.
 */
data class CompletedTasks(
  val template: TemplatedSourceResult? = null,
  val snippet: SnippetJson? = null,
  val compilation: CompiledSourceResult? = null,
  val kompilation: CompiledSourceResult? = null,
  val execution: SourceTaskResults? = null,
  val cexecution: ContainerExecutionResults? = null,
  val mutations: List<AppliedSourceMutation>? = null
)

/**
 * Follows the same null-default, omitted-when-null rule as CompletedTasks, with one slot per
 * failure report.
 */
data class FailedTasks(
  val snippet: SnippetTransformationFailedJson? = null,
  val compilation: CompilationFailedJson? = null,
  val kompilation: CompilationFailedJson? = null,
  val checkstyle: CheckstyleFailedJson? = null,
  val complexity: ComplexityFailedJson? = null
)
