/*
 * Converts FlatSource to and from a JSON object with string keys path and contents, both required
 * and both read and written through one String adapter from the given Moshi instance. Keys may
 * come in any order, unknown keys are skipped, and a repeated key keeps its last value.
 */
package edu.illinois.cs.cs125.jeed.core.server

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class FlatSourceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FlatSource>() {
  private val options: JsonReader.Options = JsonReader.Options.of("path", "contents")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "path")

  /**
   * Capacity 32 matches the label: 21 characters of prefix, 10 for the type name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("FlatSource").append(')')
  }

  public override fun fromJson(reader: JsonReader): FlatSource {
    var path: String? = null
    var contents: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path", reader)
        // An explicit null fails at once, while a missing key fails only after endObject, when
        // FlatSource is constructed below.
        1 -> contents = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contents", "contents", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FlatSource(
        path = path ?: throw Util.missingProperty("path", "path", reader),
        contents = contents ?: throw Util.missingProperty("contents", "contents", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FlatSource?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("path")
    stringAdapter.toJson(writer, value_.path)
    writer.name("contents")
    stringAdapter.toJson(writer, value_.contents)
    writer.endObject()
  }
}
