/*
 * Converts FlatUnitFeatures to and from a JSON object keyed name, path, range and features, with
 * each value handled by an adapter from the given Moshi instance. Reading takes keys in any order,
 * skips unknown ones, lets a repeated key overwrite the earlier value, and constructs the object
 * only after endObject. All four fields are required, range included, so a null or missing range
 * is an error.
 */
package edu.illinois.cs.cs125.jeed.core.server

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import edu.illinois.cs.cs125.jeed.core.Features
import edu.illinois.cs.cs125.jeed.core.SourceRange

public class FlatUnitFeaturesJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FlatUnitFeatures>() {
  /**
   * The when branches in fromJson match selectName's indices into this list, so this order must
   * stay aligned with them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "path", "range", "features")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * This SourceRange adapter is non-null because range is mandatory for this type.
   */
  private val sourceRangeAdapter: JsonAdapter<SourceRange> = moshi.adapter(SourceRange::class.java, emptySet(), "range")

  private val featuresAdapter: JsonAdapter<Features> = moshi.adapter(Features::class.java, emptySet(), "features")

  /**
   * Capacity 38 is 21 prefix characters, 16 for the type name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("FlatUnitFeatures").append(')')
  }

  public override fun fromJson(reader: JsonReader): FlatUnitFeatures {
    var name: String? = null
    var path: String? = null
    var range: SourceRange? = null
    var features: Features? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path", reader)
        // An explicit null fails here, while an absent range fails instead at the missingProperty
        // check after the loop.
        2 -> range = sourceRangeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("range", "range", reader)
        3 -> features = featuresAdapter.fromJson(reader) ?: throw Util.unexpectedNull("features", "features", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FlatUnitFeatures(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        path = path ?: throw Util.missingProperty("path", "path", reader),
        range = range ?: throw Util.missingProperty("range", "range", reader),
        features = features ?: throw Util.missingProperty("features", "features", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FlatUnitFeatures?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in the same order as the options list.
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("path")
    stringAdapter.toJson(writer, value_.path)
    writer.name("range")
    sourceRangeAdapter.toJson(writer, value_.range)
    writer.name("features")
    featuresAdapter.toJson(writer, value_.features)
    writer.endObject()
  }
}
