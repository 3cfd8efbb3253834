/*
 * Converts AlwaysLocatedSourceError to and from a JSON object with the keys location and message,
 * handing each value to the adapter Moshi supplies for its type. Reading collects both values in
 * any key order and skips unknown keys. It builds the error only after the object closes. Writing
 * emits the two keys in a fixed order.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AlwaysLocatedSourceErrorJsonAdapter(moshi: Moshi) : JsonAdapter<AlwaysLocatedSourceError>() {
    /**
     * The position in this list is what selectName returns below: 0 means location, 1 means
     * message, and -1 means any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("location", "message")

    private val sourceLocationAdapter: JsonAdapter<SourceLocation> = moshi.adapter(SourceLocation::class.java, setOf(),
			"location")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "message")

    /**
     * The capacity 46 is exactly the length of the result: 21 characters of prefix, 24 of type
     * name and one closing parenthesis.
     */
    public override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("AlwaysLocatedSourceError").append(')')
        }

    override fun fromJson(reader: JsonReader): AlwaysLocatedSourceError {
        var location: SourceLocation? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> location = sourceLocationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location",
			    "location", reader)
                1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message",
			    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit JSON null has already failed inside the loop, so this check only catches a
        // key that never appeared. If a key appears twice, its last value is kept.
        return AlwaysLocatedSourceError(
            location = location ?: throw Util.missingProperty("location", "location", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AlwaysLocatedSourceError?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("location")
        sourceLocationAdapter.toJson(writer, value_.location)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
