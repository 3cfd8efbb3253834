/*
 * Converts LineTraceArguments to and from JSON with five keys, any of which may be left out so
 * that the class's own default value applies. fromJson records in a bit mask which keys it read.
 * When all five are present it calls the constructor directly; otherwise it passes the mask to a
 * defaults constructor that is looked up by reflection once and cached in a volatile field shared
 * by later calls. Of the five keys, only runLineLimit accepts JSON null. toJson writes every
 * property in a fixed order.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class LineTraceArgumentsJsonAdapter(moshi: Moshi) : JsonAdapter<LineTraceArguments>() {
    private val options: JsonReader.Options = JsonReader.Options.of("recordedLineLimit",
        "runLineLimit",
        "runLineLimitExceededAction",
        "maxUnsynchronizedLines",
        "coalesceDuplicates")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "recordedLineLimit")

    /**
     * Using the boxed Long type gives an adapter that accepts and produces null, matching the
     * nullable runLineLimit property.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "runLineLimit")

    private val runLineLimitActionAdapter: JsonAdapter<LineTraceArguments.RunLineLimitAction> =
            moshi.adapter(LineTraceArguments.RunLineLimitAction::class.java, emptySet(),
        "runLineLimitExceededAction")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "maxUnsynchronizedLines")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "coalesceDuplicates")

    @Volatile
    private var constructorRef: Constructor<LineTraceArguments>? = null

    public override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("LineTraceArguments").append(')')
        }
    }

    public override fun fromJson(reader: JsonReader): LineTraceArguments {
        // These starting values only fill constructor slots: for a key that is absent, its mask
        // bit stays set, and the defaults constructor uses the class default instead of the passed
        // value.
        var recordedLineLimit: Long = 0L
        var runLineLimit: Long? = null
        var runLineLimitExceededAction: LineTraceArguments.RunLineLimitAction? = null
        var maxUnsynchronizedLines: Int = 0
        var coalesceDuplicates: Boolean = false
        // One bit per property; a cleared bit means the property was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    recordedLineLimit = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("recordedLineLimit", "recordedLineLimit", reader)
                    // Example: if only recordedLineLimit is read, mask0 goes from -1 to -1 and
                    // ~0x1, which is -2, leaving bits 1 to 4 set.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    // Unlike the other keys, a JSON null here is kept as null and still clears bit
                    // 1, so an explicit null replaces the class default for runLineLimit.
                    runLineLimit = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    runLineLimitExceededAction =
                            runLineLimitActionAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("runLineLimitExceededAction", "runLineLimitExceededAction", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    maxUnsynchronizedLines = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("maxUnsynchronizedLines", "maxUnsynchronizedLines", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    coalesceDuplicates = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("coalesceDuplicates", "coalesceDuplicates", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All properties present: call the primary constructor directly
        if (mask0 == -32) {
            // When bits 0 to 4 are cleared from -1, the result is -32. The !! holds because bit
            // 2 is cleared only after a non-null action was read.
            return LineTraceArguments(recordedLineLimit = recordedLineLimit,
                runLineLimit = runLineLimit,
                    runLineLimitExceededAction = runLineLimitExceededAction!!,
                maxUnsynchronizedLines = maxUnsynchronizedLines,
                coalesceDuplicates = coalesceDuplicates)
        }
        // Otherwise let the synthetic defaults constructor fill in the missing properties
        val localConstructor: Constructor<LineTraceArguments> = this.constructorRef
            ?: LineTraceArguments::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                Long::class.javaObjectType, LineTraceArguments.RunLineLimitAction::class.java,
                Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The arguments are the five properties, then the Int mask, then null for the
        // DefaultConstructorMarker slot. Example: if only coalesceDuplicates is missing, bits 0 to
        // 3 are cleared, giving -16; bit 4 stays set, so the constructor uses its default for that
        // property. A null action is passed only when its bit is set.
        return localConstructor.newInstance(recordedLineLimit, runLineLimit, runLineLimitExceededAction,
            maxUnsynchronizedLines, coalesceDuplicates, mask0, null)
    }

    /**
     * A null value throws NullPointerException instead of writing JSON null; callers that need
     * null output wrap this adapter with nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value_: LineTraceArguments?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("recordedLineLimit")
        longAdapter.toJson(writer, value_.recordedLineLimit)
        writer.name("runLineLimit")
        nullableLongAdapter.toJson(writer, value_.runLineLimit)
        writer.name("runLineLimitExceededAction")
        runLineLimitActionAdapter.toJson(writer, value_.runLineLimitExceededAction)
        writer.name("maxUnsynchronizedLines")
        intAdapter.toJson(writer, value_.maxUnsynchronizedLines)
        writer.name("coalesceDuplicates")
        booleanAdapter.toJson(writer, value_.coalesceDuplicates)
        writer.endObject()
    }
}
