/*
 * Declares the JSON shapes for task failures and results: error lists per failing check, compiled
 * and templated source results, snippet rewrites and source execution results. Nullable fields
 * without a default read as null when absent, and nulls are left out on write.
 */
package edu.illinois.cs.cs125.jeed.core.moshi

import com.squareup.moshi.JsonClass
import edu.illinois.cs.cs125.jeed.core.CheckstyleError
import edu.illinois.cs.cs125.jeed.core.CompilationError
import edu.illinois.cs.cs125.jeed.core.CompilationMessage
import edu.illinois.cs.cs125.jeed.core.Interval
import edu.illinois.cs.cs125.jeed.core.Sandbox
import edu.illinois.cs.cs125.jeed.core.SnippetProperties
import edu.illinois.cs.cs125.jeed.core.SnippetTransformationError
import edu.illinois.cs.cs125.jeed.core.SourceError
import edu.illinois.cs.cs125.jeed.core.SourceRange
import java.time.Instant

@JsonClass(generateAdapter = true)
data class CheckstyleFailedJson(val errors: List<CheckstyleError>)

@JsonClass(generateAdapter = true)
data class CompilationFailedJson(val errors: List<CompilationError>)

@JsonClass(generateAdapter = true)
data class ComplexityFailedJson(val errors: List<SourceError>)

/**
 * The element type is the SnippetTransformationError alias for SnippetTransformationErrorJson, so
 * each error carries line, column and message directly.
 */
@JsonClass(generateAdapter = true)
data class SnippetTransformationFailedJson(val errors: List<SnippetTransformationError>)

@JsonClass(generateAdapter = true)
data class SnippetTransformationErrorJson(val line: Int, val column: Int, val message: String)

@JsonClass(generateAdapter = true)
data class CompiledSourceResult(
  val messages: List<CompilationMessage>,
  val compiled: Instant,
  val interval: Interval,
  val compilerName: String,
  val cached: Boolean
)

@JsonClass(generateAdapter = true)
data class TemplatedSourceResult(val sources: Map<String, String>, val originalSources: Map<String, String>)

@JsonClass(generateAdapter = true)
data class SnippetJson(
  val sources: Map<String, String>,
  val originalSource: String,
  val rewrittenSource: String,
  val snippetRange: SourceRange,
  val wrappedClassName: String,
  val looseCodeMethodName: String,
  val fileType: String,
  val snippetProperties: SnippetProperties
)

/**
 * No generated adapter is requested, so the reflective factory reads and writes its two fields.
 */
data class ThrownException(val klass: String, val stacktrace: String)

@JsonClass(generateAdapter = true)
data class SourceTaskResults(
  val klass: String,
  val method: String,
  val returned: String?,
  val threw: ThrownException?,
  val timeout: Boolean,
  val killReason: String?,
  val outputLines: List<Sandbox.TaskResults.OutputLine> = listOf(),
  val permissionRequests: List<Sandbox.TaskResults.PermissionRequest> = listOf(),
  val interval: Interval,
  val executionInterval: Interval,
  val truncatedLines: Int,
  @Transient val taskResults: Sandbox.TaskResults? = null
)
