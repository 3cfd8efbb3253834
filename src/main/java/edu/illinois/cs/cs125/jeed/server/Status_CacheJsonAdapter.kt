/*
 * Converts Status.Cache objects to and from JSON objects with seven keys. Reading records the keys
 * it sees in a bitmask. It then calls the constructor directly when all seven arrived, or passes
 * the mask to a reflectively found constructor that is cached for later calls. Writing emits all
 * seven keys in a fixed order. Keys of the same type share one adapter, so four adapters cover the
 * seven keys.
 */
package edu.illinois.cs.cs125.jeed.server

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class Status_CacheJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Status.Cache>() {
  /**
   * Each key's index here is the value selectName returns and also picks the mask bit, 1 shl
   * index, that fromJson clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("inUse", "sizeInMB", "hits", "misses", "hitRate",
      "evictionCount", "averageLoadPenalty")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "inUse")

  /**
   * Shared by sizeInMB and evictionCount; intAdapter likewise serves hits and misses, and
   * doubleAdapter serves hitRate and averageLoadPenalty.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "sizeInMB")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "hits")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "hitRate")

  @Volatile
  private var constructorRef: Constructor<Status.Cache>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Status.Cache").append(')')
  }

  override fun fromJson(reader: JsonReader): Status.Cache {
    // These zero values are only placeholders: a key that never appears keeps its mask bit set,
    // and the defaults constructor then uses the parameter's default instead of the value passed.
    var inUse = false
    var sizeInMB: Long = 0L
    var hits: Int = 0
    var misses: Int = 0
    var hitRate: Double = 0.0
    var evictionCount: Long = 0L
    var averageLoadPenalty: Double = 0.0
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
          // A JSON null throws rather than keeping the placeholder; a repeated key overwrites the
          // earlier value.
          inUse = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inUse", "inUse", reader)
          mask0 = mask0 and (0x1).inv()
        }
        1 -> {
          sizeInMB = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sizeInMB", "sizeInMB", reader)
          mask0 = mask0 and (0x2).inv()
        }
        2 -> {
          hits = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hits", "hits", reader)
          mask0 = mask0 and (0x4).inv()
        }
        3 -> {
          misses = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("misses", "misses", reader)
          mask0 = mask0 and (0x8).inv()
        }
        4 -> {
          hitRate = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hitRate", "hitRate", reader)
          mask0 = mask0 and (0x10).inv()
        }
        5 -> {
          evictionCount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("evictionCount",
              "evictionCount", reader)
          mask0 = mask0 and (0x20).inv()
        }
        6 -> {
          averageLoadPenalty = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "averageLoadPenalty", "averageLoadPenalty", reader)
          mask0 = mask0 and (0x40).inv()
        }
      }
    }
    reader.endObject()
    // Seven keys clear bits 0 through 6, leaving 0xffffff80 when all are present; if only
    // averageLoadPenalty was missing, bit 0x40 stays set, mask0 is 0xffffffc0, and the reflective
    // path runs.
    if (mask0 == 0xffffff80.toInt()) {
      // All parameters with defaults are provided, evaluate the constructor directly.
      return Status.Cache(
          inUse = inUse,
          sizeInMB = sizeInMB,
          hits = hits,
          misses = misses,
          hitRate = hitRate,
          evictionCount = evictionCount,
          averageLoadPenalty = averageLoadPenalty
      )
    }

    // Reflectively invoke the synthetic defaults constructor.
    val localConstructor: Constructor<Status.Cache> = this.constructorRef ?:
        Status.Cache::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Cached for later calls; two threads racing here only repeat the lookup.
        this.constructorRef = it
    }
    // The primitives are boxed for the reflective call; mask0 marks which parameters take
    // defaults, and null fills the marker parameter.
    return localConstructor.newInstance(
        inUse,
        sizeInMB,
        hits,
        misses,
        hitRate,
        evictionCount,
        averageLoadPenalty,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Status.Cache?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each property is written every time, so output from this method always holds all seven keys
    // and reads back through the direct-constructor path.
    writer.beginObject()
    writer.name("inUse")
    booleanAdapter.toJson(writer, value_.inUse)
    writer.name("sizeInMB")
    longAdapter.toJson(writer, value_.sizeInMB)
    writer.name("hits")
    intAdapter.toJson(writer, value_.hits)
    writer.name("misses")
    intAdapter.toJson(writer, value_.misses)
    writer.name("hitRate")
    doubleAdapter.toJson(writer, value_.hitRate)
    writer.name("evictionCount")
    longAdapter.toJson(writer, value_.evictionCount)
    writer.name("averageLoadPenalty")
    doubleAdapter.toJson(writer, value_.averageLoadPenalty)
    writer.endObject()
  }
}
