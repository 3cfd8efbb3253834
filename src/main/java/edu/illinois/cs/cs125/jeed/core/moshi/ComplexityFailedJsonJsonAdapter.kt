/*
 * Converts ComplexityFailedJson to and from a JSON object holding one "errors" array of
 * SourceError values, using a list adapter obtained from the Moshi instance at construction.
 * Reading skips keys other than "errors", keeps the last value given for it and requires it to be
 * present and non-null. Writing emits just that key.
 */
package edu.illinois.cs.cs125.jeed.core.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import edu.illinois.cs.cs125.jeed.core.SourceError

public class ComplexityFailedJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ComplexityFailedJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("errors")

    private val listOfSourceErrorAdapter: JsonAdapter<List<SourceError>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            SourceError::class.java), emptySet(), "errors")

    /**
     * The capacity of 42 is the exact length: 21 characters of "GeneratedJsonAdapter(", 20 of
     * "ComplexityFailedJson" and one ')'.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("ComplexityFailedJson").append(')')
        }

    override fun fromJson(reader: JsonReader): ComplexityFailedJson {
        var errors: List<SourceError>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    errors = listOfSourceErrorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "errors", "errors", reader)
                }
                -1 -> {
                    // selectName does not consume a name it fails to match, so both the name and
                    // its value are skipped here.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // Input such as {"other":1} reaches this line with errors still null and fails as a
        // missing property.
        return ComplexityFailedJson(
            errors = errors ?: throw Util.missingProperty("errors", "errors", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ComplexityFailedJson?) {
        // Writing a null value is refused rather than emitting JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errors")
        listOfSourceErrorAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
