/*
 * Reads and writes AppliedMutation as a flat JSON object of six keys, handing each value to a
 * Moshi adapter for its type: a mutation type, a location, two strings, an int and a boolean.
 * fromJson gathers the keys in any order into nullable locals and rejects an explicit null at
 * once. It constructs the object only after the JSON object has closed and all six keys were seen.
 * toJson needs a non-null value and writes the keys in the same order as the options table.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AppliedMutationJsonAdapter(moshi: Moshi) : JsonAdapter<AppliedMutation>() {
    /**
     * The position in this list is the index selectName returns, so the when branches below must
     * keep the same order. Inserting a key shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mutationType", "location", "original",
			"mutated", "linesChanged", "mightNotCompile")

    private val typeAdapter: JsonAdapter<Mutation.Type> = moshi.adapter(Mutation.Type::class.java, setOf(),
			"mutationType")

    private val locationAdapter: JsonAdapter<Mutation.Location> = moshi.adapter(Mutation.Location::class.java,
			setOf(), "location")

    /**
     * This String adapter is reused for mutated as well, since both fields are plain strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "original")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(),
			"linesChanged")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
			setOf(), "mightNotCompile")

    /**
     * 37 is the exact length of the result: 21 characters for the prefix, 15 for AppliedMutation
     * and 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("AppliedMutation").append(')')
        }

    override fun fromJson(reader: JsonReader): AppliedMutation {
        var mutationType: Mutation.Type? = null
        var location: Mutation.Location? = null
        var original: String? = null
        var mutated: String? = null
        var linesChanged: Int? = null
        var mightNotCompile: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> mutationType = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mutationType",
			    "mutationType", reader)
                1 -> location = locationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location",
			    "location", reader)
                2 -> original = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("original",
			    "original", reader)
                3 -> mutated = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mutated", "mutated",
			    reader)
                4 -> linesChanged = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linesChanged",
			    "linesChanged", reader)
                5 -> mightNotCompile = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mightNotCompile",
			    "mightNotCompile", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a whole nested object or array, so the next hasNext check
                    // lands on the following key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Kotlin evaluates these arguments in the order written, so the first absent key decides
        // the error. For example, an object lacking both linesChanged and mightNotCompile is
        // reported as missing linesChanged.
        return AppliedMutation(
            mutationType = mutationType ?: throw Util.missingProperty("mutationType", "mutationType", reader),
            location = location ?: throw Util.missingProperty("location", "location", reader),
            original = original ?: throw Util.missingProperty("original", "original", reader),
            mutated = mutated ?: throw Util.missingProperty("mutated", "mutated", reader),
            linesChanged = linesChanged ?: throw Util.missingProperty("linesChanged", "linesChanged", reader),
            mightNotCompile = mightNotCompile ?: throw Util.missingProperty("mightNotCompile", "mightNotCompile",
			    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppliedMutation?): Unit {
        // Null is refused here rather than written as JSON null. Callers that need null must wrap
        // this adapter with nullSafe(), as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mutationType")
        typeAdapter.toJson(writer, value_.mutationType)
        writer.name("location")
        locationAdapter.toJson(writer, value_.location)
        writer.name("original")
        stringAdapter.toJson(writer, value_.original)
        writer.name("mutated")
        stringAdapter.toJson(writer, value_.mutated)
        writer.name("linesChanged")
        intAdapter.toJson(writer, value_.linesChanged)
        writer.name("mightNotCompile")
        booleanAdapter.toJson(writer, value_.mightNotCompile)
        writer.endObject()
    }
}
