/*
 * Converts LineTraceResult to and from JSON with the keys arguments, steps and linesRun,
 * delegating nested values to adapters obtained from the same Moshi instance at construction. The
 * arguments object goes through whatever adapter Moshi supplies for LineTraceArguments, and steps
 * goes through a list adapter built for List<LineTraceResult.LineStep>, which converts each
 * element. Reading requires all three keys with non-null values and skips unknown keys. Writing
 * emits the three keys in a fixed order.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class LineTraceResultJsonAdapter(moshi: Moshi) : JsonAdapter<LineTraceResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("arguments",
        "steps",
        "linesRun")

    private val lineTraceArgumentsAdapter: JsonAdapter<LineTraceArguments> =
            moshi.adapter(LineTraceArguments::class.java, emptySet(),
        "arguments")

    /**
     * Types.newParameterizedType builds the List<LineStep> type at runtime, because a plain Class
     * object cannot carry the element type Moshi needs to choose the element adapter.
     */
    private val listOfLineStepAdapter: JsonAdapter<List<LineTraceResult.LineStep>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, LineTraceResult.LineStep::class.java),
        emptySet(), "steps")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "linesRun")

    public override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("LineTraceResult").append(')')
        }
    }

    /**
     * A repeated key keeps its last value. A JSON null throws unexpectedNull naming the key, and
     * an absent key throws missingProperty after the whole object has been consumed, so a partly
     * read object never yields a LineTraceResult.
     */
    public override fun fromJson(reader: JsonReader): LineTraceResult {
        var arguments: LineTraceArguments? = null
        var steps: List<LineTraceResult.LineStep>? = null
        var linesRun: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    arguments = lineTraceArgumentsAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("arguments", "arguments", reader)
                1 ->
                    steps = listOfLineStepAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("steps", "steps", reader)
                2 ->
                    linesRun = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linesRun", "linesRun", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LineTraceResult(arguments ?: throw Util.missingProperty("arguments", "arguments", reader), steps ?: throw
                Util.missingProperty("steps", "steps", reader), linesRun ?: throw Util.missingProperty("linesRun", "linesRun",
                reader))
    }

    /**
     * A null value throws NullPointerException instead of writing JSON null; nested arguments and
     * steps are written by their own adapters in the same writer.
     */
    public override fun toJson(writer: JsonWriter, value_: LineTraceResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("arguments")
        lineTraceArgumentsAdapter.toJson(writer, value_.arguments)
        writer.name("steps")
        listOfLineStepAdapter.toJson(writer, value_.steps)
        writer.name("linesRun")
        longAdapter.toJson(writer, value_.linesRun)
        writer.endObject()
    }
}
