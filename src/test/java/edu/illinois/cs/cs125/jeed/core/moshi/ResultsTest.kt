/*
 * Round-trips the result and failure records through the shared adapter: compilation results with
 * located and unlocated messages, each failure report shape, snippet and template results, and
 * source and container execution results. Each case checks chosen fields of the parsed object,
 * then checks that writing gives back the exact input. That only holds when the input lists fields
 * in declaration order and leaves out null fields.
 */
package edu.illinois.cs.cs125.jeed.core.moshi

import edu.illinois.cs.cs125.jeed.INTERVAL
import edu.illinois.cs.cs125.jeed.T0
import edu.illinois.cs.cs125.jeed.T1
import edu.illinois.cs.cs125.jeed.core.AlwaysLocatedSourceError
import edu.illinois.cs.cs125.jeed.core.ContainerExecutionResults
import edu.illinois.cs.cs125.jeed.core.Sandbox.TaskResults.OutputLine
import edu.illinois.cs.cs125.jeed.core.Sandbox.TaskResults.PermissionRequest
import edu.illinois.cs.cs125.jeed.core.SourceLocation
import edu.illinois.cs.cs125.jeed.read
import edu.illinois.cs.cs125.jeed.write
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.time.Instant

class ResultsTest {
  private val location = """{"source":"Main.java","line":2,"column":7}"""

  @Test
  fun `reads and writes a compilation result`() {
    // The second message has no location, so it reads as null and is left out again on write.
    val json = """{"messages":[{"kind":"WARNING","location":$location,"message":"unchecked"},""" +
        """{"kind":"NOTE","message":"recompile"}],"compiled":"$T1","interval":$INTERVAL,""" +
        """"compilerName":"javac","cached":true}"""
    val result = read<CompiledSourceResult>(json)
    assertEquals(SourceLocation("Main.java", 2, 7), result.messages[0].location)
    assertNull(result.messages[1].location)
    assertEquals(Instant.parse(T1), result.compiled)
    assertEquals(true, result.cached)
    assertEquals(json, write(result))
  }

  @Test
  fun `reads and writes failure reports`() {
    val errors = """{"errors":[{"location":$location,"message":"cannot find symbol"}]}"""
    assertEquals("cannot find symbol", read<CompilationFailedJson>(errors).errors.single().message)
    assertEquals(errors, write(read<CompilationFailedJson>(errors)))
    assertEquals(7, read<CheckstyleFailedJson>(errors).errors.single().location!!.column)
    assertEquals(errors, write(read<CheckstyleFailedJson>(errors)))
    // A complexity error without a location reads with a null location and writes back without it.
    val complexity = """{"errors":[{"message":"too complex"}]}"""
    assertNull(read<ComplexityFailedJson>(complexity).errors.single().location)
    assertEquals(complexity, write(read<ComplexityFailedJson>(complexity)))
    // Snippet errors carry line and column directly instead of a nested location.
    val snippet = """{"errors":[{"line":1,"column":4,"message":"unexpected token"}]}"""
    assertEquals(
      SnippetTransformationErrorJson(1, 4, "unexpected token"),
      read<SnippetTransformationFailedJson>(snippet).errors.single()
    )
    assertEquals(snippet, write(read<SnippetTransformationFailedJson>(snippet)))
    // Unlike SourceError, this type's location is non-null, so it must be present.
    val located = """{"location":$location,"message":"bad"}"""
    assertEquals(AlwaysLocatedSourceError(SourceLocation("Main.java", 2, 7), "bad"), read<AlwaysLocatedSourceError>(located))
    assertEquals(located, write(read<AlwaysLocatedSourceError>(located)))
  }

  @Test
  fun `reads and writes snippet and template results`() {
    // snippetProperties is an empty object, matching the property-free SnippetProperties.
    val snippet = """{"sources":{"Main.java":"class Main {}"},"originalSource":"int i = 0;",""" +
        """"rewrittenSource":"class Main { void main() { int i = 0; } }","snippetRange":""" +
        """{"start":$location,"end":{"source":"Main.java","line":2,"column":17}},"wrappedClassName":"Main",""" +
        """"looseCodeMethodName":"main","fileType":"JAVA","snippetProperties":{}}"""
    val result = read<SnippetJson>(snippet)
    assertEquals(mapOf("Main.java" to "class Main {}"), result.sources)
    assertEquals(17, result.snippetRange.end.column)
    assertEquals("main", result.looseCodeMethodName)
    assertEquals(snippet, write(result))
    // sources and originalSources are maps from file name to text; each keeps its single entry on
    // write.
    val template = """{"sources":{"Main.java":"class Main { int i; }"},"originalSources":{"Main.java":"int i;"}}"""
    assertEquals(mapOf("Main.java" to "int i;"), read<TemplatedSourceResult>(template).originalSources)
    assertEquals(template, write(read<TemplatedSourceResult>(template)))
  }

  @Test
  fun `reads and writes execution results`() {
    val output = """[{"console":"STDERR","line":"boom","timestamp":"$T1","thread":1}]"""
    // returned and killReason are absent, so they read as null and stay out of the rewritten
    // string, which is why the write equals the input.
    val task = """{"klass":"Main","method":"main()","threw":{"klass":"java.lang.IllegalStateException",""" +
        """"stacktrace":"at Main.main"},"timeout":false,"outputLines":$output,"permissionRequests":""" +
        """[{"permission":"exitVM","granted":false}],"interval":$INTERVAL,"executionInterval":$INTERVAL,""" +
        """"truncatedLines":0}"""
    val results = read<SourceTaskResults>(task)
    // ThrownException has no generated adapter; this checks the reflective read of its two fields.
    assertEquals(ThrownException("java.lang.IllegalStateException", "at Main.main"), results.threw)
    assertEquals(listOf(OutputLine(OutputLine.Console.STDERR, "boom", Instant.parse(T1), 1)), results.outputLines)
    assertEquals(listOf(PermissionRequest("exitVM", false)), results.permissionRequests)
    assertNull(results.returned)
    assertEquals(task, write(results))
    // The container result gives exitCode 1, two truncated lines and an interval that starts and
    // ends at T0, all read back below.
    val container = """{"klass":"Main","method":"main()","exitCode":1,"timeout":true,"outputLines":$output,""" +
        """"interval":{"start":"$T0","end":"$T0"},"executionInterval":$INTERVAL,"truncatedLines":2}"""
    val containerResults = read<ContainerExecutionResults>(container)
    assertEquals(1, containerResults.exitCode)
    assertEquals(2, containerResults.truncatedLines)
    assertEquals(Instant.parse(T0), containerResults.interval.end)
    assertEquals(container, write(containerResults))
  }
}
