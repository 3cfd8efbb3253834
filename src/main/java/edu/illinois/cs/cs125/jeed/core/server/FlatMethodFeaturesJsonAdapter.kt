/*
 * Converts FlatMethodFeatures to and from a JSON object keyed name, path, range and features,
 * passing each value to an adapter taken from the given Moshi instance. Reading accepts keys in
 * any order, skips unknown ones, lets a repeated key overwrite the earlier value, and builds the
 * object only after the whole JSON object has been consumed. Name, path and features are required,
 * while range may be null or absent.
 */
package edu.illinois.cs.cs125.jeed.core.server

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import edu.illinois.cs.cs125.jeed.core.Features
import edu.illinois.cs.cs125.jeed.core.SourceRange

public class FlatMethodFeaturesJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FlatMethodFeatures>() {
  /**
   * selectName returns positions in this list, so the numbered when branches in fromJson depend on
   * this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "path", "range", "features")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  private val nullableSourceRangeAdapter: JsonAdapter<SourceRange?> = moshi.adapter(SourceRange::class.java, emptySet(),
      "range")

  private val featuresAdapter: JsonAdapter<Features> = moshi.adapter(Features::class.java, emptySet(), "features")

  /**
   * Capacity 40 is the label's exact length: 21 characters for the prefix, 18 for the type name
   * and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("FlatMethodFeatures").append(')')
  }

  public override fun fromJson(reader: JsonReader): FlatMethodFeatures {
    var name: String? = null
    var path: String? = null
    var range: SourceRange? = null
    var features: Features? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path", reader)
        // A JSON null is accepted here and leaves range null, unlike the other three fields.
        2 -> range = nullableSourceRangeAdapter.fromJson(reader)
        3 -> features = featuresAdapter.fromJson(reader) ?: throw Util.unexpectedNull("features", "features", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required field that is still null here was absent from the input, so a missing-property
    // error naming that field is thrown.
    return FlatMethodFeatures(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        path = path ?: throw Util.missingProperty("path", "path", reader),
        range = range,
        features = features ?: throw Util.missingProperty("features", "features", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FlatMethodFeatures?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("path")
    stringAdapter.toJson(writer, value_.path)
    writer.name("range")
    nullableSourceRangeAdapter.toJson(writer, value_.range)
    writer.name("features")
    featuresAdapter.toJson(writer, value_.features)
    writer.endObject()
  }
}
