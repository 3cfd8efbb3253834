/*
 * Converts TemplatedSourceResult to and from a JSON object holding two string-to-string maps,
 * sources and originalSources, both read and written by one shared map adapter.
 */
package edu.illinois.cs.cs125.jeed.core.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class TemplatedSourceResultJsonAdapter(moshi: Moshi) : JsonAdapter<TemplatedSourceResult>() {
  /**
   * Indexes 0 and 1 here are the branch numbers matched in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sources", "originalSources")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
      emptySet(), "sources")

  override fun toString(): String = "GeneratedJsonAdapter(TemplatedSourceResult)"

  /**
   * Keys may come in any order and unknown keys are skipped. A repeated key keeps its last map,
   * and an explicit null for either map throws at once.
   */
  override fun fromJson(reader: JsonReader): TemplatedSourceResult {
    var sources: Map<String, String>? = null
    var originalSources: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sources = mapOfStringStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sources", "sources", reader)
        1 -> originalSources = mapOfStringStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("originalSources", "originalSources", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both maps are required; a missing key is reported only here, after endObject has consumed
    // the whole object.
    return TemplatedSourceResult(
        sources = sources ?: throw Util.missingProperty("sources", "sources", reader),
        originalSources = originalSources ?: throw Util.missingProperty("originalSources",
            "originalSources", reader)
    )
  }

  /**
   * Writes both maps in a fixed order; a null value throws instead of writing JSON null, so
   * callers needing null must use nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: TemplatedSourceResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sources")
    mapOfStringStringAdapter.toJson(writer, value_.sources)
    writer.name("originalSources")
    mapOfStringStringAdapter.toJson(writer, value_.originalSources)
    writer.endObject()
  }
}
