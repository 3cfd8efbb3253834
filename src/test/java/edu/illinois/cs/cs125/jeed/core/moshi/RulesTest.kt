/*
 * Pins the adapter rules shared across the records. A required field that is missing or null fails
 * and names that field, while an absent defaulted field takes its default. An explicit null for a
 * nullable defaulted field stays null, and nullable fields accept null. Unknown keys are skipped
 * at any depth, and an unknown enum name fails.
 */
package edu.illinois.cs.cs125.jeed.core.moshi

import com.squareup.moshi.JsonDataException
import edu.illinois.cs.cs125.jeed.INTERVAL
import edu.illinois.cs.cs125.jeed.T0
import edu.illinois.cs.cs125.jeed.core.ContainerExecutionResults
import edu.illinois.cs.cs125.jeed.core.Features
import edu.illinois.cs.cs125.jeed.core.LineCounts
import edu.illinois.cs.cs125.jeed.core.LineTraceArguments
import edu.illinois.cs.cs125.jeed.core.Sandbox
import edu.illinois.cs.cs125.jeed.core.Sandbox.TaskResults.OutputLine
import edu.illinois.cs.cs125.jeed.core.SourceLocation
import edu.illinois.cs.cs125.jeed.core.server.FlatMethodFeatures
import edu.illinois.cs.cs125.jeed.core.server.FlatSource
import edu.illinois.cs.cs125.jeed.core.server.FlatUnitFeatures
import edu.illinois.cs.cs125.jeed.read
import edu.illinois.cs.cs125.jeed.server.Status
import edu.illinois.cs.cs125.jeed.server.moshi.RequestJson
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class RulesTest {
  private val range = """{"start":{"source":"A","line":1,"column":0},"end":{"source":"A","line":2,"column":0}}"""

  /**
   * Reads json expecting JsonDataException and checks that the message quotes the field name, as
   * in 'label'.
   */
  private inline fun <reified T> fails(json: String, name: String) {
    val message = assertThrows<JsonDataException> { read<T>(json) }.message!!
    assertTrue(message.contains("'$name'"), message)
  }

  @Test
  fun `a required field that is absent or null fails naming it`() {
    // Only label is both required and absent here.
    fails<RequestJson>("""{"tasks":["compile"]}""", "label")
    // tasks is present but null, which fails like a missing value.
    fails<RequestJson>("""{"tasks":null,"label":"x"}""", "tasks")
    fails<LineCounts>("""{"source":1,"comment":2}""", "blank")
    fails<OutputLine>("""{"console":"STDOUT","line":null,"timestamp":"$T0"}""", "line")
    // featureMap has a default, yet an explicit null for its non-null type still fails.
    fails<Features>("""{"featureMap":null}""", "featureMap")
    // The hostname default applies only when the key is absent; null fails.
    fails<Status>("""{"hostname":null}""", "hostname")
    fails<FlatUnitFeatures>("""{"name":"A","path":"A.java","range":null,"features":{}}""", "range")
    // SourceLocation has no generated adapter, so this checks the required-field message from the
    // reflective adapter.
    fails<SourceLocation>("""{"source":"A","column":0}""", "line")
  }

  @Test
  fun `a defaulted field that is absent takes its default`() {
    // Only required fields are given; outputLines and permissionRequests fall back to empty lists.
    val results = read<SourceTaskResults>(
      """{"klass":"Main","method":"main()","timeout":false,"interval":$INTERVAL,"executionInterval":$INTERVAL,""" +
          """"truncatedLines":0}"""
    )
    assertEquals(listOf<OutputLine>(), results.outputLines)
    assertEquals(listOf<Sandbox.TaskResults.PermissionRequest>(), results.permissionRequests)
    assertNull(read<OutputLine>("""{"console":"STDOUT","line":"x","timestamp":"$T0"}""").thread)
    assertEquals(false, read<Sandbox.MethodFilter>("""{"ownerClassPrefix":"a","methodPrefix":"b"}""").allowInReload)
    // Every LineTraceArguments field is defaulted, so {} equals the no-argument constructor.
    assertEquals(LineTraceArguments(), read<LineTraceArguments>("{}"))
    assertEquals(false, read<RequestJson>("""{"tasks":[],"label":"x"}""").checkForSnippet)
  }

  @Test
  fun `an explicit null for a nullable defaulted field stays null`() {
    // checkForSnippet defaults to false, but an explicit null overrides the default.
    assertNull(read<RequestJson>("""{"tasks":[],"label":"x","checkForSnippet":null}""").checkForSnippet)
    assertNull(read<OutputLine>("""{"console":"STDOUT","line":"x","timestamp":"$T0","thread":null}""").thread)
    assertNull(read<LineTraceArguments>("""{"runLineLimit":null}""").runLineLimit)
  }

  @Test
  fun `nullable fields accept null`() {
    // exitCode is nullable with no default, so an explicit null is read as null.
    val container = read<ContainerExecutionResults>(
      """{"klass":"Main","method":"main()","exitCode":null,"timeout":false,"outputLines":[],"interval":$INTERVAL,""" +
          """"executionInterval":$INTERVAL,"truncatedLines":0}"""
    )
    assertNull(container.exitCode)
    assertNull(read<FlatMethodFeatures>("""{"name":"m","path":"A.java","range":null,"features":{}}""").range)
  }

  @Test
  fun `unknown keys are skipped`() {
    // extra, mode, wError and future are unknown at different depths and are skipped; FlatSource
    // keeps only path and contents.
    val request = read<RequestJson>(
      """{"tasks":["compile"],"label":"x","extra":{"deep":[1,2]},"sources":[{"path":"A.java","contents":"",""" +
          """"mode":"rw"}],"arguments":{"compilation":{"wError":true},"future":{}}}"""
    )
    assertEquals(listOf(FlatSource("A.java", "")), request.sources)
    // features holds only the unknown key x, so every feature field takes its default.
    assertEquals(2, read<FlatUnitFeatures>("""{"name":"A","path":"A.java","range":$range,"features":{"x":1}}""").range.end.line)
  }

  @Test
  fun `an unknown enum value fails`() {
    // lint names no Task and STDIN names no Console, so each read throws.
    assertThrows<JsonDataException> { read<RequestJson>("""{"tasks":["compile","lint"],"label":"x"}""") }
    assertThrows<JsonDataException> { read<OutputLine>("""{"console":"STDIN","line":"x","timestamp":"$T0"}""") }
  }
}
