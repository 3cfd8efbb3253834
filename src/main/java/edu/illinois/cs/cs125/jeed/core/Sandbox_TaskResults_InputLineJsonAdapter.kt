/*
 * Converts Sandbox.TaskResults.InputLine to and from a JSON object holding a line string and a
 * timestamp Instant. Both properties are required and neither has a default, so fromJson always
 * calls the plain constructor and needs no presence mask or reflection. The Instant adapter comes
 * from the supplied Moshi, which therefore decides how the timestamp looks in JSON.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import edu.illinois.cs.cs125.jeed.core.Sandbox.TaskResults.InputLine
import java.time.Instant

public class Sandbox_TaskResults_InputLineJsonAdapter(moshi: Moshi) : JsonAdapter<InputLine>() {
    private val options: JsonReader.Options = JsonReader.Options.of("line",
            "timestamp")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "line")

    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java,
            emptySet(), "timestamp")

    public override fun toString(): String {
        // 51 is the exact length of the result: 21 for the prefix, 29 for the dotted class name
        // and 1 for the parenthesis.
        return buildString(51) {
            append("GeneratedJsonAdapter(").append("Sandbox.TaskResults.InputLine").append(')')
        }
    }

    public override fun fromJson(reader: JsonReader): InputLine {
        var line: String? = null
        var timestamp: Instant? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws at once, whereas a missing key is reported by
                    // missingProperty after endObject.
                    line = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("line", "line", reader)
                }
                1 -> {
                    timestamp = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
                            "timestamp", reader)
                }
            }
        }
        reader.endObject()
        // Keys may arrive in any order, and a repeated key keeps its last value.
        return InputLine(
                line ?: throw Util.missingProperty("line", "line", reader),
                timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: InputLine?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are written every time, line first and then timestamp.
        writer.beginObject()
        writer.name("line")
        stringAdapter.toJson(writer, value_.line)
        writer.name("timestamp")
        instantAdapter.toJson(writer, value_.timestamp)
        writer.endObject()
    }
}
