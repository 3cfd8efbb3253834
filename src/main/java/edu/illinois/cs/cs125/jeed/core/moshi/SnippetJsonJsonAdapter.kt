/*
 * Converts SnippetJson values to and from JSON objects with Moshi. It uses one adapter per field
 * type, each taken from the Moshi instance at construction. fromJson walks the object's keys in
 * any order and stores the eight fields in nullable locals. It builds SnippetJson only after every
 * key has been seen with a non-null value. toJson writes the same eight keys in a fixed order, so
 * its output carries every key fromJson requires.
 */
package edu.illinois.cs.cs125.jeed.core.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import edu.illinois.cs.cs125.jeed.core.SnippetProperties
import edu.illinois.cs.cs125.jeed.core.SourceRange

internal class SnippetJsonJsonAdapter(moshi: Moshi) : JsonAdapter<SnippetJson>() {
    /**
     * selectName returns an index from 0 to 7 into this key list, and fromJson's when branches
     * match on those indices. Reordering or inserting a key here means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sources", "originalSource", "rewrittenSource",
            "snippetRange", "wrappedClassName", "looseCodeMethodName", "fileType", "snippetProperties")

    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                String::class.java), emptySet(), "sources")

    /**
     * This one String adapter serves all six string fields, for both reading and writing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "originalSource")

    private val sourceRangeAdapter: JsonAdapter<SourceRange> = moshi.adapter(SourceRange::class.java,
            emptySet(), "snippetRange")

    private val snippetPropertiesAdapter: JsonAdapter<SnippetProperties> = moshi.adapter(SnippetProperties::class.java,
            emptySet(), "snippetProperties")

    override fun toString(): String {
        // Capacity 33 is the exact length of the result: 21 characters for the prefix, 11 for
        // SnippetJson and 1 for the closing parenthesis.
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("SnippetJson").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SnippetJson {
        // Each local starts null, so after the loop a null means the key never appeared. A key
        // that appears twice keeps its last value.
        var sources: Map<String, String>? = null
        var originalSource: String? = null
        var rewrittenSource: String? = null
        var snippetRange: SourceRange? = null
        var wrappedClassName: String? = null
        var looseCodeMethodName: String? = null
        var fileType: String? = null
        var snippetProperties: SnippetProperties? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For a key not in options, selectName returns -1 without consuming the name.
                    // The name and then its value must both be skipped to leave the reader on the
                    // next key, so unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that is present with a JSON null value fails at once through
                // Util.unexpectedNull. An absent key is only detected after the whole object has
                // been read.
                0 -> sources = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sources", "sources", reader)
                1 -> originalSource = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalSource",
                        "originalSource", reader)
                2 -> rewrittenSource = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rewrittenSource",
                        "rewrittenSource", reader)
                3 -> snippetRange = sourceRangeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("snippetRange",
                        "snippetRange", reader)
                4 -> wrappedClassName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wrappedClassName",
                        "wrappedClassName", reader)
                5 -> looseCodeMethodName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("looseCodeMethodName",
                        "looseCodeMethodName", reader)
                6 -> fileType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileType", "fileType",
                        reader)
                7 -> snippetProperties = snippetPropertiesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "snippetProperties", "snippetProperties", reader)
            }
        }
        // The object is closed before any field is checked, so the reader has consumed the whole
        // object before a missing-field error can be thrown.
        reader.endObject()
        // When several fields are missing, the first one in this argument order, starting with
        // sources, decides which missingProperty error is thrown.
        return SnippetJson(
            sources = sources ?: throw Util.missingProperty("sources", "sources", reader),
                originalSource = originalSource ?: throw Util.missingProperty("originalSource", "originalSource",
                        reader), rewrittenSource = rewrittenSource ?: throw Util.missingProperty("rewrittenSource",
                        "rewrittenSource", reader), snippetRange = snippetRange ?: throw
                        Util.missingProperty("snippetRange", "snippetRange", reader),
                wrappedClassName = wrappedClassName ?: throw
                        Util.missingProperty("wrappedClassName", "wrappedClassName", reader),
                looseCodeMethodName = looseCodeMethodName ?: throw
                        Util.missingProperty("looseCodeMethodName", "looseCodeMethodName", reader),
                fileType = fileType ?: throw Util.missingProperty("fileType", "fileType", reader),
                snippetProperties = snippetProperties ?: throw
                        Util.missingProperty("snippetProperties", "snippetProperties", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SnippetJson?) {
        // This adapter cannot write a null value itself. Callers that need a JSON null wrap it
        // with nullSafe(), which handles null before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight keys are always written, each through the same adapter that reads it back in
        // fromJson.
        writer.beginObject()
        writer.name("sources")
        mapOfStringStringAdapter.toJson(writer, value_.sources)
        writer.name("originalSource")
        stringAdapter.toJson(writer, value_.originalSource)
        writer.name("rewrittenSource")
        stringAdapter.toJson(writer, value_.rewrittenSource)
        writer.name("snippetRange")
        sourceRangeAdapter.toJson(writer, value_.snippetRange)
        writer.name("wrappedClassName")
        stringAdapter.toJson(writer, value_.wrappedClassName)
        writer.name("looseCodeMethodName")
        stringAdapter.toJson(writer, value_.looseCodeMethodName)
        writer.name("fileType")
        stringAdapter.toJson(writer, value_.fileType)
        writer.name("snippetProperties")
        snippetPropertiesAdapter.toJson(writer, value_.snippetProperties)
        writer.endObject()
    }
}
