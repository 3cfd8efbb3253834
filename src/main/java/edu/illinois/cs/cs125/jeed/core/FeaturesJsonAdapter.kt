/*
 * Converts Features to and from a JSON object with six keys: the FeatureMap, the list of
 * LocatedFeature, and four string sets. Reading records which keys appeared in a bitmask. When
 * every key is present, reading calls the Features constructor directly. Otherwise it reflectively
 * calls the default-argument constructor with that mask, so the missing properties get their
 * defaults. Writing always emits all six keys in a fixed order.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class FeaturesJsonAdapter(moshi: Moshi) : JsonAdapter<Features>() {
  /**
   * Indices 0 to 5 select the when branches in fromJson and correspond to mask bits 1, 2, 4, 8,
   * 0x10 and 0x20.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("featureMap", "featureList", "importList", "typeList",
      "identifierList", "dottedMethodList")

  private val featureMapAdapter: JsonAdapter<FeatureMap> = moshi.adapter(FeatureMap::class.java, emptySet(),
      "featureMap")

  private val mutableListOfLocatedFeatureAdapter: JsonAdapter<MutableList<LocatedFeature>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, LocatedFeature::class.java), emptySet(),
      "featureList")

  /**
   * One adapter serves all four string-set properties because they share the same type.
   */
  private val mutableSetOfStringAdapter: JsonAdapter<MutableSet<String>> =
      moshi.adapter(Types.newParameterizedType(MutableSet::class.java, String::class.java), emptySet(), "importList")

  @Volatile
  private var constructorRef: Constructor<Features>? = null

  override fun toString(): String {
    return buildString(30) {
      append("GeneratedJsonAdapter(")
      append("Features")
      append(')')
    }
  }

  override fun fromJson(reader: JsonReader): Features {
    var featureMap: FeatureMap? = null
    var featureList: MutableList<LocatedFeature>? = null
    var importList: MutableSet<String>? = null
    var typeList: MutableSet<String>? = null
    var identifierList: MutableSet<String>? = null
    var dottedMethodList: MutableSet<String>? = null
    // One bit per property; a bit is cleared once that property has been read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          featureMap = featureMapAdapter.fromJson(reader) ?: throw Util.unexpectedNull("featureMap", "featureMap",
              reader)
          // A JSON null throws before this line, so a bit is cleared only for a non-null value.
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          featureList = mutableListOfLocatedFeatureAdapter.fromJson(reader) ?: throw Util.unexpectedNull("featureList",
              "featureList", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          importList = mutableSetOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("importList",
              "importList", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          typeList = mutableSetOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeList", "typeList",
              reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          identifierList = mutableSetOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identifierList",
              "identifierList", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          dottedMethodList = mutableSetOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dottedMethodList",
              "dottedMethodList", reader)
          mask0 = mask0 and 0x20.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing the low six bits of -1 gives -64; if, say, importList was absent, bit 4 stays set
    // and the mask is -60, taking the reflective path.
    if (mask0 == -64) {
      // Every property was present, so the primary constructor can be called directly.
      return Features(
          featureMap = featureMap!!,
          featureList = featureList!!,
          importList = importList!!,
          typeList = typeList!!,
          identifierList = identifierList!!,
          dottedMethodList = dottedMethodList!!
      )
    }
    // Some properties were missing; the synthetic constructor fills in their defaults.
    val localConstructor: Constructor<Features> = this.constructorRef ?: Features::class.java.getDeclaredConstructor(
        FeatureMap::class.java, MutableList::class.java, MutableSet::class.java, MutableSet::class.java,
        MutableSet::class.java, MutableSet::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Absent properties are passed as null, and the mask tells the constructor which ones to
    // replace with defaults; the final null fills the marker parameter.
    return localConstructor.newInstance(featureMap, featureList, importList, typeList, identifierList,
        dottedMethodList, mask0, null)
  }

  override fun toJson(
    writer: JsonWriter,
    value_: Features?
  ) {
    // A null Features is rejected; wrap the adapter in nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All six keys are written whether or not they were present when the object was read.
    writer.name("featureMap")
    featureMapAdapter.toJson(writer, value_.featureMap)
    writer.name("featureList")
    mutableListOfLocatedFeatureAdapter.toJson(writer, value_.featureList)
    writer.name("importList")
    mutableSetOfStringAdapter.toJson(writer, value_.importList)
    writer.name("typeList")
    mutableSetOfStringAdapter.toJson(writer, value_.typeList)
    writer.name("identifierList")
    mutableSetOfStringAdapter.toJson(writer, value_.identifierList)
    writer.name("dottedMethodList")
    mutableSetOfStringAdapter.toJson(writer, value_.dottedMethodList)
    writer.endObject()
  }
}
