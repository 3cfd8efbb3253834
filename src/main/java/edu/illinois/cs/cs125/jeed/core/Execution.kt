/*
 * Holds the JSON records for sandbox console lines, method filters, container runs,
 * execution-trace values and line traces. Classes marked for generated adapters use them; the
 * others go through the reflective factory of the shared Moshi instance, and every Instant passes
 * through its string adapter.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonClass
import java.time.Instant

object Sandbox {
  @JsonClass(generateAdapter = true)
  data class MethodFilter(val ownerClassPrefix: String, val methodPrefix: String, val allowInReload: Boolean = false)

  class TaskResults {
    @JsonClass(generateAdapter = true)
    data class OutputLine(val console: Console, val line: String, val timestamp: Instant, val thread: Long? = null) {
      enum class Console { STDOUT, STDERR }
    }

    @JsonClass(generateAdapter = true)
    data class InputLine(val line: String, val timestamp: Instant)

    data class PermissionRequest(val permission: String, val granted: Boolean)
  }
}

@JsonClass(generateAdapter = true)
data class ContainerExecutionResults(
  val klass: String,
  val method: String,
  val exitCode: Int?,
  val timeout: Boolean,
  val outputLines: List<Sandbox.TaskResults.OutputLine>,
  val interval: Interval,
  val executionInterval: Interval,
  val truncatedLines: Int
)

class ExecutionTraceResults {
  enum class ValueType { PRIMITIVE, STRING, NULL, OBJECT }

  @JsonClass(generateAdapter = true)
  data class Value(val type: ValueType, val value: Any?)

  @JsonClass(generateAdapter = true)
  data class PassedArgument(val argumentName: String, val value: Value)
}

@JsonClass(generateAdapter = true)
data class LineTraceArguments(
  val recordedLineLimit: Long = 10000,
  val runLineLimit: Long? = null,
  val runLineLimitExceededAction: RunLineLimitAction = RunLineLimitAction.KILL_SANDBOX,
  val maxUnsynchronizedLines: Int = 0,
  val coalesceDuplicates: Boolean = true
) {
  enum class RunLineLimitAction { KILL_SANDBOX, THROW_ERROR }
}

@JsonClass(generateAdapter = true)
data class LineTraceResult(val arguments: LineTraceArguments, val steps: List<LineStep>, val linesRun: Long) {
  data class LineStep(val source: String, val line: Int)
}
