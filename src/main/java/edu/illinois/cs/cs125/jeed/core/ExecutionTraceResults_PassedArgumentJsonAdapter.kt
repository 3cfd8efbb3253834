/*
 * Converts an ExecutionTraceResults.PassedArgument to and from a JSON object with the keys
 * "argumentName" and "value". The name goes through Moshi's String adapter, and the nested value
 * goes through the Value adapter taken from the same Moshi instance. Reading accepts the keys in
 * any order and skips unknown keys. It fails if either key is null or absent. Writing emits both
 * keys in a fixed order.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import edu.illinois.cs.cs125.jeed.core.ExecutionTraceResults.PassedArgument
import edu.illinois.cs.cs125.jeed.core.ExecutionTraceResults.Value

internal class ExecutionTraceResults_PassedArgumentJsonAdapter(moshi: Moshi) :
    JsonAdapter<ExecutionTraceResults.PassedArgument>() {
  /**
   * selectName returns the index of the matching string, so 0 means "argumentName" and 1 means
   * "value"; reordering these strings changes which branch handles each key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("argumentName", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "argumentName")

  private val valueAdapter: JsonAdapter<Value> = moshi.adapter(ExecutionTraceResults.Value::class.java,
      emptySet(), "value")

  override fun toString(): String {
    return buildString(58) {
      append("GeneratedJsonAdapter(")
      append("ExecutionTraceResults.PassedArgument")
      append(')')
    }
  }

  override fun fromJson(reader: JsonReader): PassedArgument {
    var argumentName: String? = null
    var value: Value? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives -1 for any name not in options.
      when (reader.selectName(options)) {
        0 -> argumentName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("argumentName",
            "argumentName", reader)
        // The first argument, "value__", is the property name reported in the error; the second is
        // the JSON key.
        1 -> value = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value are skipped so that the reader stays aligned on the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked only after the whole object is read, so a repeated key simply
    // overwrites the earlier one.
    return PassedArgument(
        argumentName = argumentName ?: throw Util.missingProperty("argumentName", "argumentName", reader),
        value = value ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  override fun toJson(
    writer: JsonWriter,
    value_: PassedArgument?
  ) {
    // A null PassedArgument is rejected here; callers that need to write nulls go through
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("argumentName")
    stringAdapter.toJson(writer, value_.argumentName)
    writer.name("value")
    valueAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
