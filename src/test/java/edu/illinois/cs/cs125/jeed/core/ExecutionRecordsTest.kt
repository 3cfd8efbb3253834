/*
 * Round-trips the sandbox line and filter records, line-trace arguments and results, and
 * execution-trace argument values through the shared adapter, comparing both the parsed objects
 * and the rewritten strings.
 */
package edu.illinois.cs.cs125.jeed.core

import edu.illinois.cs.cs125.jeed.T0
import edu.illinois.cs.cs125.jeed.core.ExecutionTraceResults.PassedArgument
import edu.illinois.cs.cs125.jeed.core.ExecutionTraceResults.ValueType
import edu.illinois.cs.cs125.jeed.core.Sandbox.TaskResults.InputLine
import edu.illinois.cs.cs125.jeed.core.Sandbox.TaskResults.OutputLine
import edu.illinois.cs.cs125.jeed.read
import edu.illinois.cs.cs125.jeed.write
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.time.Instant

class ExecutionRecordsTest {
  @Test
  fun `reads and writes sandbox records`() {
    val output = """{"console":"STDOUT","line":"Hello","timestamp":"$T0","thread":7}"""
    // The JSON 7 fills the Long? thread; in the expected value the literal 7 is taken as a Long.
    assertEquals(OutputLine(OutputLine.Console.STDOUT, "Hello", Instant.parse(T0), 7), read<OutputLine>(output))
    assertEquals(output, write(read<OutputLine>(output)))
    val input = """{"line":"42","timestamp":"$T0"}"""
    assertEquals(InputLine("42", Instant.parse(T0)), read<InputLine>(input))
    assertEquals(input, write(read<InputLine>(input)))
    val filter = """{"ownerClassPrefix":"java.lang.System","methodPrefix":"exit","allowInReload":true}"""
    assertEquals(Sandbox.MethodFilter("java.lang.System", "exit", true), read<Sandbox.MethodFilter>(filter))
    assertEquals(filter, write(read<Sandbox.MethodFilter>(filter)))
  }

  @Test
  fun `reads and writes line traces`() {
    // Every field differs from its default, so the read shows each one is taken from JSON rather
    // than defaulted.
    val arguments = """{"recordedLineLimit":50,"runLineLimit":100,"runLineLimitExceededAction":"THROW_ERROR",""" +
        """"maxUnsynchronizedLines":2,"coalesceDuplicates":false}"""
    assertEquals(
      LineTraceArguments(50, 100, LineTraceArguments.RunLineLimitAction.THROW_ERROR, 2, false),
      read<LineTraceArguments>(arguments)
    )
    // Two steps on consecutive lines of Main.java, with linesRun 2 read as a Long.
    val trace = """{"arguments":$arguments,"steps":[{"source":"Main.java","line":1},""" +
        """{"source":"Main.java","line":2}],"linesRun":2}"""
    val result = read<LineTraceResult>(trace)
    assertEquals(listOf(LineTraceResult.LineStep("Main.java", 1), LineTraceResult.LineStep("Main.java", 2)), result.steps)
    assertEquals(2L, result.linesRun)
    assertEquals(trace, write(result))
  }

  @Test
  fun `reads and writes execution-trace values`() {
    val number = read<PassedArgument>("""{"argumentName":"count","value":{"type":"PRIMITIVE","value":3}}""")
    // The untyped value reads 3 as the Double 3.0, so the expected Value must hold 3.0, not 3.
    assertEquals(ExecutionTraceResults.Value(ValueType.PRIMITIVE, 3.0), number.value)
    val text = read<PassedArgument>("""{"argumentName":"name","value":{"type":"STRING","value":"Ada"}}""")
    assertEquals("Ada", text.value.value)
    // With value absent, the nullable field reads as null, and writing omits it again, so the
    // string round-trips.
    val none = """{"argumentName":"other","value":{"type":"NULL"}}"""
    assertEquals(PassedArgument("other", ExecutionTraceResults.Value(ValueType.NULL, null)), read<PassedArgument>(none))
    assertEquals(none, write(read<PassedArgument>(none)))
    // Writing an Int 3 gives 3, whereas a Double read back from JSON would be written as 3.0.
    assertEquals(
      """{"argumentName":"count","value":{"type":"PRIMITIVE","value":3}}""",
      write(PassedArgument("count", ExecutionTraceResults.Value(ValueType.PRIMITIVE, 3)))
    )
  }
}
