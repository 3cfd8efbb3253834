/*
 * Reads and writes SnippetTransformationFailedJson as a JSON object holding a single errors array.
 * Each element goes through the list adapter that the Moshi instance supplies for
 * SnippetTransformationError, so the element format depends on what that Moshi instance has
 * registered. Reading fails when errors is absent or null, and toJson always writes the key.
 */
package edu.illinois.cs.cs125.jeed.core.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import edu.illinois.cs.cs125.jeed.core.SnippetTransformationError

internal class SnippetTransformationFailedJsonJsonAdapter(moshi: Moshi) : JsonAdapter<SnippetTransformationFailedJson>()
        {
    private val options: JsonReader.Options = JsonReader.Options.of("errors")

    /**
     * Built once from a parameterized List type, so every element of the array is read and written
     * by the same element adapter.
     */
    private val listOfSnippetTransformationErrorAdapter:
        JsonAdapter<List<SnippetTransformationError>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SnippetTransformationError::class.java),
                emptySet(), "errors")

    override fun toString(): String {
        // 53 is the exact length of the result: 21 for the prefix, 31 for the class name and 1 for
        // the parenthesis.
        return buildString(53) {
            append("GeneratedJsonAdapter(").append("SnippetTransformationFailedJson").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SnippetTransformationFailedJson {
        var errors: List<SnippetTransformationError>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys other than errors are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> errors = listOfSnippetTransformationErrorAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("errors", "errors", reader)
            }
        }
        reader.endObject()
        // An empty array still counts as present and gives an empty errors list. Only an absent
        // key reaches missingProperty.
        return SnippetTransformationFailedJson(
            errors = errors ?: throw Util.missingProperty("errors", "errors", reader))
    }

    override fun toJson(writer: JsonWriter, value_: SnippetTransformationFailedJson?) {
        // A null value is rejected here. Callers wanting a JSON null must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errors")
        listOfSnippetTransformationErrorAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
