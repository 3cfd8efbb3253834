package edu.illinois.cs.cs125.jeed.core.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import edu.illinois.cs.cs125.jeed.core.CheckstyleError

public class CheckstyleFailedJsonJsonAdapter(moshi: Moshi) : JsonAdapter<CheckstyleFailedJson>() {
    /**
     * selectName returns 0 for "errors" from this table, so the when branch below must stay in
     * step with its order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("errors")

    private val listOfCheckstyleErrorAdapter: JsonAdapter<List<CheckstyleError>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            CheckstyleError::class.java), emptySet(), "errors")

    /**
     * A capacity of 42 is the exact length: 21 characters of "GeneratedJsonAdapter(", 20 of the
     * class name and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("CheckstyleFailedJson").append(')')
        }

    override fun fromJson(reader: JsonReader): CheckstyleFailedJson {
        var errors: List<CheckstyleError>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If "errors" appears twice, the later value overwrites the earlier one. An
                    // explicit JSON null fails here.
                    errors = listOfCheckstyleErrorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "errors", "errors", reader)
                }
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name and then its value
                    // are both skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // An object without an "errors" key, such as {}, fails here instead of yielding an empty
        // list.
        return CheckstyleFailedJson(
            errors = errors ?: throw Util.missingProperty("errors", "errors", reader))
    }

    override fun toJson(writer: JsonWriter, value_: CheckstyleFailedJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errors")
        listOfCheckstyleErrorAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
