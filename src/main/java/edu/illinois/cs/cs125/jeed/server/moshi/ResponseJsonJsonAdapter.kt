/*
 * Converts ResponseJson to and from a JSON object of nine named fields, each handled by a Moshi
 * adapter fetched once when the adapter is built. Reading matches names against the options table,
 * stores values in local variables and skips unknown names. Once the object closes, it builds
 * ResponseJson with a direct constructor call. Only email and audience may be absent or null, and
 * every other field is required. Writing emits all nine names in a fixed order, and the two task
 * sets share one adapter.
 */
package edu.illinois.cs.cs125.jeed.server.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import edu.illinois.cs.cs125.jeed.core.Interval
import edu.illinois.cs.cs125.jeed.core.server.CompletedTasks
import edu.illinois.cs.cs125.jeed.core.server.FailedTasks
import edu.illinois.cs.cs125.jeed.core.server.Task
import edu.illinois.cs.cs125.jeed.server.Request
import edu.illinois.cs.cs125.jeed.server.Status

class ResponseJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseJson>() {
  /**
   * selectName returns positions in this list, and the branches 0 to 8 in fromJson rely on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email", "audience", "request",
      "status", "completed", "completedTasks", "failed", "failedTasks", "interval")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "email")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "audience")

  private val requestAdapter: JsonAdapter<Request> = moshi.adapter(Request::class.java, emptySet(),
      "request")

  private val statusAdapter: JsonAdapter<Status> = moshi.adapter(Status::class.java, emptySet(),
      "status")

  private val completedTasksAdapter: JsonAdapter<CompletedTasks> = moshi.adapter(CompletedTasks::class.java,
      emptySet(), "completed")

  /**
   * Used for both completedTasks and failedTasks, since both are sets of Task.
   */
  private val setOfTaskAdapter: JsonAdapter<Set<Task>> = moshi.adapter(Types.newParameterizedType(Set::class.java, Task::class.java), emptySet(), "completedTasks")

  private val failedTasksAdapter: JsonAdapter<FailedTasks> = moshi.adapter(FailedTasks::class.java,
      emptySet(), "failed")

  private val intervalAdapter: JsonAdapter<Interval> = moshi.adapter(Interval::class.java,
      emptySet(), "interval")

  override fun toString(): String {
    return buildString(34) {
      append("GeneratedJsonAdapter(").append("ResponseJson").append(')')
    }
  }

  /**
   * Every property is passed explicitly to the constructor, so none falls back to a default and no
   * bit mask or reflective constructor is needed.
   */
  override fun fromJson(reader: JsonReader): ResponseJson {
    var email: String? = null
    var audience: List<String>? = null
    var request: Request? = null
    var status: Status? = null
    var completed: CompletedTasks? = null
    var completedTasks: Set<Task>? = null
    var failed: FailedTasks? = null
    var failedTasks: Set<Task>? = null
    var interval: Interval? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A name not in options yields -1 and is skipped with its value, so unexpected fields are
      // tolerated.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> email = nullableStringAdapter.fromJson(reader)
        1 -> audience = nullableListOfStringAdapter.fromJson(reader)
        // Required fields fail in two distinct ways: an explicit JSON null throws unexpectedNull
        // here while reading, and a missing name throws missingProperty only after endObject.
        2 -> request = requestAdapter.fromJson(reader) ?: throw Util.unexpectedNull("request",
            "request", reader)
        3 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
        4 -> completed = completedTasksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("completed",
            "completed", reader)
        5 -> completedTasks = setOfTaskAdapter.fromJson(reader) ?: throw Util.unexpectedNull("completedTasks",
            "completedTasks", reader)
        6 -> failed = failedTasksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("failed", "failed", reader)
        7 -> failedTasks = setOfTaskAdapter.fromJson(reader) ?: throw Util.unexpectedNull("failedTasks",
            "failedTasks", reader)
        8 -> interval = intervalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interval",
            "interval", reader)
      }
    }
    reader.endObject()
    // Checks run in argument order after the whole object has been consumed. For example, an
    // object holding every required field except interval is read fully and then fails on
    // interval's missingProperty. A missing email or audience just leaves that property null.
    return ResponseJson(
        email = email,
        audience = audience,
        request = request ?: throw Util.missingProperty("request", "request", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        completed = completed ?: throw Util.missingProperty("completed", "completed", reader),
        completedTasks = completedTasks ?: throw Util.missingProperty("completedTasks",
            "completedTasks", reader),
        failed = failed ?: throw Util.missingProperty("failed", "failed", reader),
        failedTasks = failedTasks ?: throw Util.missingProperty("failedTasks", "failedTasks", reader),
        interval = interval ?: throw Util.missingProperty("interval", "interval", reader)
    )
  }

  /**
   * Refuses a null ResponseJson; wrapping the adapter with nullSafe lets null be written as JSON
   * null instead.
   */
  override fun toJson(writer: JsonWriter, value_: ResponseJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)

    writer.name("audience")
    nullableListOfStringAdapter.toJson(writer, value_.audience)

    writer.name("request")
    requestAdapter.toJson(writer, value_.request)

    writer.name("status")
    statusAdapter.toJson(writer, value_.status)

    writer.name("completed")
    completedTasksAdapter.toJson(writer, value_.completed)

    writer.name("completedTasks")
    setOfTaskAdapter.toJson(writer, value_.completedTasks)

    writer.name("failed")
    failedTasksAdapter.toJson(writer, value_.failed)

    writer.name("failedTasks")
    // failedTasks goes through the same set adapter as completedTasks, so both serialize Task
    // elements identically.
    setOfTaskAdapter.toJson(writer, value_.failedTasks)

    writer.name("interval")
    intervalAdapter.toJson(writer, value_.interval)

    writer.endObject()
  }
}
