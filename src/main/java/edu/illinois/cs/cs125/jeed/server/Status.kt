/*
 * Describes server status; its defaults are evaluated only when a field is absent on read or left
 * out on construction, giving every Task, the current time and the local host name. Cache counters
 * default to zero.
 */
package edu.illinois.cs.cs125.jeed.server

import com.squareup.moshi.JsonClass
import edu.illinois.cs.cs125.jeed.core.server.Task
import java.net.InetAddress
import java.time.Instant

typealias Request = edu.illinois.cs.cs125.jeed.server.moshi.RequestJson

@JsonClass(generateAdapter = true)
data class Status(
  val tasks: Set<Task> = Task.entries.toSet(),
  val started: Instant = Instant.now(),
  val hostname: String = InetAddress.getLocalHost().hostName,
  val lastRequest: Instant? = null,
  val versions: Versions = Versions(),
  val counts: Counts = Counts(),
  val cache: Cache = Cache(),
  val resources: Resources = Resources()
) {
  class Versions

  class Counts

  @JsonClass(generateAdapter = true)
  data class Cache(
    val inUse: Boolean = false,
    val sizeInMB: Long = 0,
    val hits: Int = 0,
    val misses: Int = 0,
    val hitRate: Double = 0.0,
    val evictionCount: Long = 0,
    val averageLoadPenalty: Double = 0.0
  )

  class Resources
}
