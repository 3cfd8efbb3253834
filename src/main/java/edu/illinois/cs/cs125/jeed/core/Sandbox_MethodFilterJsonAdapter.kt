/*
 * Converts Sandbox.MethodFilter to and from a JSON object with the keys ownerClassPrefix,
 * methodPrefix and allowInReload. fromJson collects each recognised key into a local variable and
 * requires both prefixes. When allowInReload was present it builds the filter through the plain
 * constructor; when it was absent it uses Kotlin's synthetic default-argument constructor, which
 * is found by reflection once and then cached. toJson writes all three keys in that fixed order,
 * and the one String adapter serves both prefix properties.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import edu.illinois.cs.cs125.jeed.core.Sandbox.MethodFilter
import java.lang.reflect.Constructor

public class Sandbox_MethodFilterJsonAdapter(moshi: Moshi) : JsonAdapter<MethodFilter>() {
    /**
     * selectName returns a key's index in this list, so the order here must match the 0, 1 and 2
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ownerClassPrefix",
            "methodPrefix", "allowInReload")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "ownerClassPrefix")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "allowInReload")

    /**
     * Holds the default-argument constructor after the first lookup, and volatile lets other
     * threads see it once set. If two threads race, both look up the same constructor, so either
     * result works.
     */
    @Volatile
    private var constructorRef: Constructor<MethodFilter>? = null

    public override fun toString(): String {
        // 42 is the exact length of the result: 21 characters of prefix, 20 for the class name and
        // 1 for the closing parenthesis.
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("Sandbox.MethodFilter").append(')')
        }
    }

    public override fun fromJson(reader: JsonReader): MethodFilter {
        var ownerClassPrefix: String? = null
        var methodPrefix: String? = null
        var allowInReload = false
        // A set bit marks a constructor parameter left to its default; only bit 2, for
        // allowInReload, is ever cleared.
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
                    // An explicit JSON null fails here at once, while an absent key is caught only
                    // after the object has ended.
                    ownerClassPrefix = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ownerClassPrefix",
                            "ownerClassPrefix", reader)
                }
                1 -> {
                    methodPrefix = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("methodPrefix",
                            "methodPrefix", reader)
                }
                2 -> {
                    allowInReload = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowInReload",
                            "allowInReload", reader)
                    // The bit is cleared even when the value read equals the default false, so the
                    // plain constructor is chosen whenever the key appears at all.
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bit 2 cleared is 0xfffffffb, which means allowInReload was read and no default
        // is needed.
        if (mask0 == 0xfffffffb.toInt()) {
            return MethodFilter(
                    ownerClassPrefix ?: throw Util.missingProperty("ownerClassPrefix", "ownerClassPrefix", reader),
                    methodPrefix ?: throw Util.missingProperty("methodPrefix", "methodPrefix", reader),
                    allowInReload
            )
        } else {
            var constructor = this.constructorRef
            if (constructor == null) {
                constructor = MethodFilter::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
            }
            // The still-set bit 2 tells the synthetic constructor to ignore the false passed here
            // and use the declared default for allowInReload; the trailing null fills the marker
            // parameter.
            return constructor.newInstance(
                    ownerClassPrefix ?: throw Util.missingProperty("ownerClassPrefix", "ownerClassPrefix", reader),
                    methodPrefix ?: throw Util.missingProperty("methodPrefix", "methodPrefix", reader),
                    allowInReload,
                    mask0,
            /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: MethodFilter?) {
        // A null value is rejected instead of being written, so nullable positions need the
        // adapter wrapped.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ownerClassPrefix")
        stringAdapter.toJson(writer, value_.ownerClassPrefix)
        writer.name("methodPrefix")
        stringAdapter.toJson(writer, value_.methodPrefix)
        writer.name("allowInReload")
        booleanAdapter.toJson(writer, value_.allowInReload)
        writer.endObject()
    }
}
