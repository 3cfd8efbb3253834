package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonClass
import java.time.Instant

data class SourceLocation(val source: String, val line: Int, val column: Int)

data class SourceRange(val start: SourceLocation, val end: SourceLocation)

data class Interval(val start: Instant, val end: Instant)

open class SourceError(val location: SourceLocation?, val message: String)

class CompilationError(location: SourceLocation?, message: String) : SourceError(location, message)

class CheckstyleError(location: SourceLocation?, message: String) : SourceError(location, message)

/**
 * Unlike SourceError, the location here cannot be null, and Moshi generates a JSON adapter for
 * this class.
 */
@JsonClass(generateAdapter = true)
data class AlwaysLocatedSourceError(val location: SourceLocation, val message: String)

data class CompilationMessage(val kind: String, val location: SourceLocation?, val message: String)

class SnippetProperties

typealias SnippetTransformationError = edu.illinois.cs.cs125.jeed.core.moshi.SnippetTransformationErrorJson
