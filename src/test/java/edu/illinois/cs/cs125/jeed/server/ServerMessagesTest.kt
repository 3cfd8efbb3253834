/*
 * Round-trips server requests, task argument groups, responses and statuses. Written bodies differ
 * from the inputs wherever defaults fill absent fields, so these tests compare against expanded
 * strings or against a second write.
 */
package edu.illinois.cs.cs125.jeed.server

import edu.illinois.cs.cs125.jeed.INTERVAL
import edu.illinois.cs.cs125.jeed.T0
import edu.illinois.cs.cs125.jeed.T1
import edu.illinois.cs.cs125.jeed.core.server.FlatSource
import edu.illinois.cs.cs125.jeed.core.server.Task
import edu.illinois.cs.cs125.jeed.core.server.TaskArguments
import edu.illinois.cs.cs125.jeed.read
import edu.illinois.cs.cs125.jeed.server.moshi.RequestJson
import edu.illinois.cs.cs125.jeed.server.moshi.ResponseJson
import edu.illinois.cs.cs125.jeed.write
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.time.Instant

class ServerMessagesTest {
  /**
   * All nine argument groups as empty objects, the form any TaskArguments is written in, since
   * every group is property-free.
   */
  private val allArguments = """{"snippet":{},"compilation":{},"kompilation":{},"checkstyle":{},"ktlint":{},""" +
      """"execution":{},"cexecution":{},"mutations":{},"plugins":{}}"""

  @Test
  fun `reads and writes a request`() {
    val sources = """[{"path":"Main.java","contents":"class Main {}"},{"path":"Util.java","contents":"class Util {}"}]"""
    val request = read<RequestJson>(
      """{"label":"job-1","sources":$sources,"tasks":["compile","execute"],"arguments":{"compilation":{}},""" +
          """"checkForSnippet":true}"""
    )
    assertEquals(listOf(FlatSource("Main.java", "class Main {}"), FlatSource("Util.java", "class Util {}")), request.sources)
    assertEquals(setOf(Task.compile, Task.execute), request.tasks)
    assertEquals("job-1", request.label)
    assertEquals(true, request.checkForSnippet)
    // snippet was not sent and is nullable without a default, so it reads as null.
    assertNull(request.snippet)
    // The write follows declaration order, so sources come before tasks and label; the null
    // templates and snippet are omitted, and the partial arguments object expands to all nine
    // groups.
    assertEquals(
      """{"sources":$sources,"tasks":["compile","execute"],"arguments":$allArguments,"label":"job-1",""" +
          """"checkForSnippet":true}""",
      write(request)
    )
  }

  @Test
  fun `fills the task argument groups that are not given`() {
    // Two given groups expand to the full nine-group object on write.
    assertEquals(allArguments, write(read<TaskArguments>("""{"snippet":{},"execution":{}}""")))
  }

  @Test
  fun `reads and writes a response`() {
    // The status sends only hostname and started, and the request only tasks and label; everything
    // else is filled on read.
    val json = """{"email":"a@example.com","request":{"tasks":["compile","checkstyle"],"label":"job-2"},""" +
        """"status":{"hostname":"web-1","started":"$T0"},"completed":{"compilation":{"messages":[],""" +
        """"compiled":"$T1","interval":$INTERVAL,"compilerName":"javac","cached":false}},""" +
        """"completedTasks":["compile"],"failed":{"checkstyle":{"errors":[{"location":""" +
        """{"source":"Main.java","line":3,"column":5},"message":"missing javadoc"}]}},""" +
        """"failedTasks":["checkstyle"],"interval":$INTERVAL}"""
    val response = read<ResponseJson>(json)
    assertEquals("a@example.com", response.email)
    // audience is absent and nullable, so it is null.
    assertNull(response.audience)
    assertEquals("job-2", response.request.label)
    assertEquals("web-1", response.status.hostname)
    assertEquals("javac", response.completed.compilation!!.compilerName)
    assertEquals(3, response.failed.checkstyle!!.errors.single().location!!.line)
    assertEquals("missing javadoc", response.failed.checkstyle!!.errors.single().message)
    assertEquals(setOf(Task.compile), response.completedTasks)
    assertEquals(setOf(Task.checkstyle), response.failedTasks)
    assertEquals(Instant.parse(T1), response.interval.end)
    // Defaults are added on read, so the written form cannot match the input; instead it is read
    // and written again and must not change.
    val written = write(response)
    assertEquals(written, write(read<ResponseJson>(written)))
    // Nothing after completedTasks has defaulted fields to expand, so that tail must match the
    // input exactly.
    assertEquals(
      """"failed":{"checkstyle":{"errors":[{"location":{"source":"Main.java","line":3,"column":5},""" +
          """"message":"missing javadoc"}]}},"failedTasks":["checkstyle"],"interval":$INTERVAL}""",
      written.substringAfter(""""completedTasks":["compile"],""")
    )
  }

  @Test
  fun `reads a status and fills the fields that are absent`() {
    val status = read<Status>(
      """{"hostname":"web-1","lastRequest":"$T1","cache":{"inUse":true,"hits":3,"misses":1,"hitRate":0.75}}"""
    )
    assertEquals("web-1", status.hostname)
    assertEquals(Instant.parse(T1), status.lastRequest)
    // The Cache fields not sent, sizeInMB, evictionCount and averageLoadPenalty, keep their zero
    // defaults.
    assertEquals(Status.Cache(inUse = true, hits = 3, misses = 1, hitRate = 0.75), status.cache)
    // tasks was not sent, so it defaults to every Task constant.
    assertEquals(Task.entries.toSet(), status.tasks)
    // Status() evaluates started and hostname at construction; reading that output back uses the
    // sent values, so the second write matches.
    val fresh = write(Status())
    assertEquals(fresh, write(read<Status>(fresh)))
  }
}
