/*
 * Converts Status objects to and from JSON objects with eight keys, handing each value to an
 * adapter for its type that is taken from the Moshi instance at construction. Reading collects
 * values into locals plus a bitmask of the keys seen. It then builds the Status with a direct
 * constructor call when all eight arrived, or otherwise through a reflectively found constructor
 * that receives the mask. Writing emits every key in the same order as the options list.
 */
package edu.illinois.cs.cs125.jeed.server

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import edu.illinois.cs.cs125.jeed.core.server.Task
import java.lang.reflect.Constructor
import java.time.Instant

internal class StatusJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Status>() {
  /**
   * Order matters: selectName returns an index into this list, fromJson's branches match on it,
   * and index n clears mask bit 1 shl n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tasks", "started", "hostname",
      "lastRequest", "versions", "counts", "cache", "resources")

  private val setOfTaskAdapter: JsonAdapter<Set<Task>> = moshi.adapter(Types.newParameterizedType(Set::class.java,
      Task::class.java), emptySet(), "tasks")

  private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(), "started")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "hostname")

  /**
   * Same Instant type as instantAdapter, but its result may be null, so lastRequest is the only
   * key that accepts a JSON null.
   */
  private val nullableInstantAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java, emptySet(),
      "lastRequest")

  private val versionsAdapter: JsonAdapter<Status.Versions> = moshi.adapter(Status.Versions::class.java, emptySet(),
      "versions")

  private val countsAdapter: JsonAdapter<Status.Counts> = moshi.adapter(Status.Counts::class.java, emptySet(),
      "counts")

  private val cacheAdapter: JsonAdapter<Status.Cache> = moshi.adapter(Status.Cache::class.java, emptySet(), "cache")

  private val resourcesAdapter: JsonAdapter<Status.Resources> = moshi.adapter(Status.Resources::class.java, emptySet(),
      "resources")

  /**
   * Set on the first pass through the reflective path and volatile so other threads see it; two
   * threads racing only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Status>? = null

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Status").append(')')
  }

  override fun fromJson(reader: JsonReader): Status {
    var tasks: Set<Task>? = null
    var started: Instant? = null
    var hostname: String? = null
    var lastRequest: Instant? = null
    var versions: Status.Versions? = null
    var counts: Status.Counts? = null
    var cache: Status.Cache? = null
    var resources: Status.Resources? = null
    // All bits start set; each key read clears its own bit, so bits still set after the loop mark
    // keys absent from the input.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null here throws instead of storing null; a repeated key just overwrites the
          // earlier value.
          tasks = setOfTaskAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tasks", "tasks", reader)
          mask0 = mask0 and (0x1).inv()
        }
        1 -> {
          started = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("started", "started", reader)
          mask0 = mask0 and (0x2).inv()
        }
        2 -> {
          hostname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hostname", "hostname", reader)
          mask0 = mask0 and (0x4).inv()
        }
        3 -> {
          // An explicit null still clears bit 0x8, so a null value is treated differently from an
          // absent key.
          lastRequest = nullableInstantAdapter.fromJson(reader)
          mask0 = mask0 and (0x8).inv()
        }
        4 -> {
          versions = versionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("versions", "versions", reader)
          mask0 = mask0 and (0x10).inv()
        }
        5 -> {
          counts = countsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("counts", "counts", reader)
          mask0 = mask0 and (0x20).inv()
        }
        6 -> {
          cache = cacheAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cache", "cache", reader)
          mask0 = mask0 and (0x40).inv()
        }
        7 -> {
          resources = resourcesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resources", "resources", reader)
          mask0 = mask0 and (0x80).inv()
        }
      }
    }
    reader.endObject()
    // Only the low eight bits can be cleared, so 0xffffff00 means every key was seen; if only
    // lastRequest was missing, mask0 is 0xffffff08 and the reflective path below runs.
    if (mask0 == 0xffffff00.toInt()) {
      // All parameters with defaults are provided, evaluate the constructor directly.
      return Status(
          tasks = tasks!!,
          started = started!!,
          hostname = hostname!!,
          lastRequest = lastRequest,
          versions = versions!!,
          counts = counts!!,
          cache = cache!!,
          resources = resources!!
      )
    }

    // Reflectively invoke the synthetic defaults constructor.
    val localConstructor: Constructor<Status> = this.constructorRef ?:
        Status::class.java.getDeclaredConstructor(Set::class.java, Instant::class.java, String::class.java,
        Instant::class.java, Status.Versions::class.java, Status.Counts::class.java, Status.Cache::class.java,
        Status.Resources::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // The mask tells Kotlin's defaults constructor which parameters to replace with their declared
    // defaults; the trailing null fills the marker parameter that only sets this constructor's
    // signature apart.
    return localConstructor.newInstance(
        tasks,
        started,
        hostname,
        lastRequest,
        versions,
        counts,
        cache,
        resources,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Status?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, so the output carries all eight keys that fromJson reads back.
    writer.beginObject()
    writer.name("tasks")
    setOfTaskAdapter.toJson(writer, value_.tasks)
    writer.name("started")
    instantAdapter.toJson(writer, value_.started)
    writer.name("hostname")
    stringAdapter.toJson(writer, value_.hostname)
    writer.name("lastRequest")
    nullableInstantAdapter.toJson(writer, value_.lastRequest)
    writer.name("versions")
    versionsAdapter.toJson(writer, value_.versions)
    writer.name("counts")
    countsAdapter.toJson(writer, value_.counts)
    writer.name("cache")
    cacheAdapter.toJson(writer, value_.cache)
    writer.name("resources")
    resourcesAdapter.toJson(writer, value_.resources)
    writer.endObject()
  }
}
