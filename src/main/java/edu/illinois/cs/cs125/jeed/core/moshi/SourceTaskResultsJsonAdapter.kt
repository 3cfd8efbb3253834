/*
 * Converts SourceTaskResults to and from a JSON object with Moshi, using sub-adapters obtained
 * from the Moshi instance at construction. fromJson reads keys in any order into local nullable
 * variables and records in a bitmask which of the two defaulted list fields appeared. It then
 * builds the object through the primary constructor, or through a reflectively found defaults
 * constructor cached in constructorRef when a list is missing. toJson writes all eleven fields
 * back under the same names in a fixed order.
 */
package edu.illinois.cs.cs125.jeed.core.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import edu.illinois.cs.cs125.jeed.core.Interval
import edu.illinois.cs.cs125.jeed.core.Sandbox

import java.lang.reflect.Constructor

public class SourceTaskResultsJsonAdapter(moshi: Moshi) : JsonAdapter<SourceTaskResults>() {
  /**
   * The position of each name is the index selectName returns, so the numbered branches in
   * fromJson depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options
      .of("klass", "method", "returned", "threw", "timeout", "killReason", "outputLines",
          "permissionRequests", "interval", "executionInterval", "truncatedLines")

  /**
   * The last argument only names the property in error messages, so one adapter serves several
   * fields: stringAdapter is used for klass and method, and intervalAdapter for both intervals.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "klass")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "returned")

  private val nullableThrownExceptionAdapter: JsonAdapter<ThrownException?> =
      moshi.adapter(ThrownException::class.java, emptySet(), "threw")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "timeout")

  private val listOfOutputLineAdapter: JsonAdapter<List<Sandbox.TaskResults.OutputLine>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Sandbox.TaskResults.OutputLine::class.java), emptySet(), "outputLines")

  private val listOfPermissionRequestAdapter:
      JsonAdapter<List<Sandbox.TaskResults.PermissionRequest>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Sandbox.TaskResults.PermissionRequest::class.java), emptySet(), "permissionRequests")

  private val intervalAdapter: JsonAdapter<Interval> = moshi.adapter(Interval::class.java, emptySet(),
      "interval")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "truncatedLines")

  /**
   * Holds the defaults constructor after its first reflective lookup; volatile so other threads
   * see the stored reference, and a race at worst repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SourceTaskResults>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SourceTaskResults)"

  /**
   * A repeated key keeps its last value. For a non-nullable field, a key present with JSON null
   * fails at once, while an absent key fails only after the whole object is read.
   */
  override fun fromJson(reader: JsonReader): SourceTaskResults {
    var klass: String? = null
    var method: String? = null
    var returned: String? = null
    var threw: ThrownException? = null
    var timeout: Boolean? = null
    var killReason: String? = null
    var outputLines: List<Sandbox.TaskResults.OutputLine>? = null
    var permissionRequests: List<Sandbox.TaskResults.PermissionRequest>? = null
    var interval: Interval? = null
    var executionInterval: Interval? = null
    var truncatedLines: Int? = null
    // Bits cleared here mark defaulted constructor parameters that were present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> klass = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("klass", "klass",
            reader)
        1 -> method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method",
            reader)
        // returned, threw and killReason give null whether the key is absent or explicitly null.
        2 -> returned = nullableStringAdapter.fromJson(reader)
        3 -> threw = nullableThrownExceptionAdapter.fromJson(reader)
        4 -> timeout = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeout",
            "timeout", reader)
        5 -> killReason = nullableStringAdapter.fromJson(reader)
        6 -> {
          outputLines = listOfOutputLineAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("outputLines", "outputLines", reader)
          // Clearing bit 6, the seventh constructor parameter, tells the defaults constructor to
          // use the value read here instead of the default.
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          permissionRequests = listOfPermissionRequestAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("permissionRequests", "permissionRequests", reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> interval = intervalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interval",
            "interval", reader)
        9 -> executionInterval = intervalAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("executionInterval", "executionInterval", reader)
        10 -> truncatedLines = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("truncatedLines",
            "truncatedLines", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff3f is -1 with bits 6 and 7 cleared (0xff minus 0x40 and 0x80 leaves 0x3f). If only
    // outputLines was read, mask0 is 0xffffffbf, the test fails and permissionRequests gets its
    // default.
    if (mask0 == 0xffffff3f.toInt()) {
      // Both defaulted lists were present, so the primary constructor can be called directly.
      return SourceTaskResults(
          klass = klass ?: throw Util.missingProperty("klass", "klass", reader),
          method = method ?: throw Util.missingProperty("method", "method", reader),
          returned = returned,
          threw = threw,
          timeout = timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
          killReason = killReason,
          outputLines = outputLines!!,
          permissionRequests = permissionRequests!!,
          interval = interval ?: throw Util.missingProperty("interval", "interval", reader),
          executionInterval = executionInterval ?: throw Util.missingProperty("executionInterval",
              "executionInterval", reader),
          truncatedLines = truncatedLines ?: throw Util.missingProperty("truncatedLines",
              "truncatedLines", reader)
      )
    } else {
      // Use the synthetic defaults constructor so missing fields get their default values.
      val localConstructor: Constructor<SourceTaskResults> = this.constructorRef
          ?: SourceTaskResults::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, ThrownException::class.java, Boolean::class.java,
          String::class.java, List::class.java, List::class.java, Interval::class.java,
          Interval::class.java, Int::class.java, Sandbox.TaskResults::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the looked-up parameter types in order. The Sandbox.TaskResults slot gets
      // null and its bit in mask0 is never cleared, so it also takes its default. The last null
      // fills the marker slot. Missing required fields throw while the arguments are built, before
      // the call.
      return localConstructor.newInstance(
          klass ?: throw Util.missingProperty("klass", "klass", reader),
          method ?: throw Util.missingProperty("method", "method", reader),
          returned,
          threw,
          timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
          killReason,
          outputLines,
          permissionRequests,
          interval ?: throw Util.missingProperty("interval", "interval", reader),
          executionInterval ?: throw Util.missingProperty("executionInterval", "executionInterval",
              reader),
          truncatedLines ?: throw Util.missingProperty("truncatedLines", "truncatedLines", reader),
          null,
          mask0,
          null
      )
    }
  }

  /**
   * Both lists are always written, so reading this output back takes the primary-constructor path
   * in fromJson. Names whose value is null may be dropped, depending on the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: SourceTaskResults?) {
    if (value_ == null) {
      // A null value is rejected rather than written as JSON null; wrapping the adapter with
      // nullSafe() handles null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("klass")
    stringAdapter.toJson(writer, value_.klass)
    writer.name("method")
    stringAdapter.toJson(writer, value_.method)
    writer.name("returned")
    nullableStringAdapter.toJson(writer, value_.returned)
    writer.name("threw")
    nullableThrownExceptionAdapter.toJson(writer, value_.threw)
    writer.name("timeout")
    booleanAdapter.toJson(writer, value_.timeout)
    writer.name("killReason")
    nullableStringAdapter.toJson(writer, value_.killReason)
    writer.name("outputLines")
    listOfOutputLineAdapter.toJson(writer, value_.outputLines)
    writer.name("permissionRequests")
    listOfPermissionRequestAdapter.toJson(writer, value_.permissionRequests)
    writer.name("interval")
    intervalAdapter.toJson(writer, value_.interval)
    writer.name("executionInterval")
    intervalAdapter.toJson(writer, value_.executionInterval)
    writer.name("truncatedLines")
    intAdapter.toJson(writer, value_.truncatedLines)
    writer.endObject()
  }
}
