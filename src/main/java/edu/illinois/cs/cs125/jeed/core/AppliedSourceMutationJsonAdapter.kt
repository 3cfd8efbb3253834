/*
 * Maps AppliedSourceMutation to a JSON object holding a name string and a nested mutation object,
 * handing the nested object to the adapter Moshi returns for AppliedMutation. Reading accepts the
 * two keys in any order and skips others. It fails if either key is null or absent. Writing puts
 * name first, then mutation.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AppliedSourceMutationJsonAdapter(moshi: Moshi) : JsonAdapter<AppliedSourceMutation>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "mutation")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "name")

    private val appliedMutationAdapter: JsonAdapter<AppliedMutation> = moshi.adapter(AppliedMutation::class.java,
			setOf(), "mutation")

    /**
     * 43 is 21 prefix characters, plus 21 for AppliedSourceMutation, plus one parenthesis.
     */
    public override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("AppliedSourceMutation").append(')')
        }

    override fun fromJson(reader: JsonReader): AppliedSourceMutation {
        var name: String? = null
        var mutation: AppliedMutation? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                // The nested adapter consumes the whole mutation object, leaving the reader at the
                // next key of this one.
                1 -> mutation = appliedMutationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mutation",
			    "mutation", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is built only after endObject, so an absent name or mutation fails after the
        // whole object has been read.
        return AppliedSourceMutation(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            mutation = mutation ?: throw Util.missingProperty("mutation", "mutation", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppliedSourceMutation?): Unit {
        // A null value is refused rather than written as JSON null, so nullable fields need the
        // nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("mutation")
        appliedMutationAdapter.toJson(writer, value_.mutation)
        writer.endObject()
    }
}
