/*
 * Reads and writes SnippetTransformationErrorJson as a JSON object with the keys line, column and
 * message. An Int adapter handles the first two keys and a String adapter the third. fromJson
 * accepts the keys in any order and ignores unknown ones, but needs all three before it builds the
 * value. toJson always writes the three keys in that order.
 */
package edu.illinois.cs.cs125.jeed.core.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SnippetTransformationErrorJsonJsonAdapter(moshi: Moshi) : JsonAdapter<SnippetTransformationErrorJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("line", "column", "message")

    /**
     * This adapter is shared by line and column.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "line")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")

    override fun toString(): String {
        // 52 is the exact length of the result: 21 for the prefix, 30 for the class name and 1 for
        // the parenthesis.
        return buildString(52) {
            append("GeneratedJsonAdapter(").append("SnippetTransformationErrorJson").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SnippetTransformationErrorJson {
        var line: Int? = null
        var column: Int? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched key, so both the name and its value
                    // are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> line = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("line", "line", reader)
                1 -> column = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("column", "column", reader)
                2 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
            }
        }
        reader.endObject()
        // A missing key makes this throw, checked in the order line, column, message. For example,
        // an object holding only message fails on line.
        return SnippetTransformationErrorJson(
            line = line ?: throw Util.missingProperty("line", "line", reader), column = column ?:
                    throw Util.missingProperty("column", "column", reader), message = message ?:
                    throw Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SnippetTransformationErrorJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("line")
        intAdapter.toJson(writer, value_.line)
        writer.name("column")
        intAdapter.toJson(writer, value_.column)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
