/*
 * Converts CompilationFailedJson to and from a JSON object whose only key is "errors", delegating
 * the CompilationError elements to a list adapter obtained from the Moshi instance at
 * construction. Reading keeps the last "errors" value, skips other keys and checks presence after
 * the closing brace. Writing emits the one key.
 */
package edu.illinois.cs.cs125.jeed.core.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import edu.illinois.cs.cs125.jeed.core.CompilationError

public class CompilationFailedJsonJsonAdapter(moshi: Moshi) : JsonAdapter<CompilationFailedJson>() {
    /**
     * The branch for 0 below depends on "errors" being at index 0 here.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("errors")

    private val listOfCompilationErrorAdapter: JsonAdapter<List<CompilationError>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            CompilationError::class.java), emptySet(), "errors")

    /**
     * The capacity of 43 is the exact length: 21 characters for "GeneratedJsonAdapter(", 21 for
     * "CompilationFailedJson" and 1 for ')'.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("CompilationFailedJson").append(')')
        }

    override fun fromJson(reader: JsonReader): CompilationFailedJson {
        var errors: List<CompilationError>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    errors = listOfCompilationErrorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "errors", "errors", reader)
                }
                -1 -> {
                    // An unmatched name is still pending after selectName, so it and its value are
                    // skipped together.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // Both a missing "errors" key and an explicit null are rejected, so the result never holds
        // a null list.
        return CompilationFailedJson(
            errors = errors ?: throw Util.missingProperty("errors", "errors", reader))
    }

    override fun toJson(writer: JsonWriter, value_: CompilationFailedJson?) {
        if (value_ == null) {
            // Null input is rejected here. Callers needing null output wrap this adapter as the
            // message says.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errors")
        listOfCompilationErrorAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
