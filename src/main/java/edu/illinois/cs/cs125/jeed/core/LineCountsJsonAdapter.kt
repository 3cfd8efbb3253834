/*
 * Converts LineCounts values to and from JSON objects with the keys source, comment and blank,
 * using one Moshi Int adapter, fetched at construction, for all three values. Reading walks the
 * object's keys, keeps the value read for each known key, skips unknown keys, and builds
 * LineCounts only after the object closes, so every key must be present with a non-null value.
 * Writing emits the three keys in a fixed order.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LineCountsJsonAdapter(moshi: Moshi) : JsonAdapter<LineCounts>() {
    /**
     * The order of these names fixes the indices that selectName returns: 0 for source, 1 for
     * comment, 2 for blank, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("source",
        "comment",
        "blank")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "source")

    public override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("LineCounts").append(')')
        }
    }

    /**
     * A JSON null for a known key throws unexpectedNull at once, while an absent key throws
     * missingProperty only after endObject; a repeated key overwrites the earlier value.
     */
    public override fun fromJson(reader: JsonReader): LineCounts {
        var source: Int? = null
        var comment: Int? = null
        var blank: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    source = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source", reader)
                1 ->
                    comment = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comment", "comment", reader)
                2 ->
                    blank = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blank", "blank", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LineCounts(source ?: throw Util.missingProperty("source", "source", reader), comment ?:
                throw Util.missingProperty("comment", "comment", reader), blank ?: throw
                Util.missingProperty("blank", "blank", reader))
    }

    /**
     * A null LineCounts throws NullPointerException instead of producing JSON null; a caller that
     * needs null output wraps this adapter with nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value_: LineCounts?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("source")
        intAdapter.toJson(writer, value_.source)
        writer.name("comment")
        intAdapter.toJson(writer, value_.comment)
        writer.name("blank")
        intAdapter.toJson(writer, value_.blank)
        writer.endObject()
    }
}
