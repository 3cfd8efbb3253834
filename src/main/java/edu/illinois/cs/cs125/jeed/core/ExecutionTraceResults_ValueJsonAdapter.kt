/*
 * Converts an ExecutionTraceResults.Value to and from a JSON object with the keys "type" and
 * "value". The type goes through the ValueType adapter, and the payload goes through Moshi's
 * adapter for Any. Unlike the type, the payload may be null or absent.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import edu.illinois.cs.cs125.jeed.core.ExecutionTraceResults.Value
import edu.illinois.cs.cs125.jeed.core.ExecutionTraceResults.ValueType

internal class ExecutionTraceResults_ValueJsonAdapter(moshi: Moshi) : JsonAdapter<Value>() {
  /**
   * Index 0 is "type" and index 1 is "value"; these match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "value")

  private val valueTypeAdapter: JsonAdapter<ValueType> = moshi.adapter(ExecutionTraceResults.ValueType::class.java,
      emptySet(), "type")

  /**
   * Nothing checks this adapter's result for null, so a JSON null and an absent "value" key both
   * end up as a null payload.
   */
  private val nullableAnyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(), "value")

  override fun toString(): String {
    return buildString(49) {
      append("GeneratedJsonAdapter(")
      append("ExecutionTraceResults.Value")
      append(')')
    }
  }

  override fun fromJson(reader: JsonReader): Value {
    var type: ValueType? = null
    var value_: Any? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = valueTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        // No null check here, unlike the "type" branch.
        1 -> value_ = nullableAnyAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only type is required; a missing "type" throws after the object has been fully read.
    return Value(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        value = value_
    )
  }

  override fun toJson(
    writer: JsonWriter,
    value_: Value?
  ) {
    // A null Value is rejected; wrap the adapter in nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    valueTypeAdapter.toJson(writer, value_.type)
    writer.name("value")
    nullableAnyAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
