/*
 * Converts CompiledSourceResult to and from a JSON object with five required keys: messages,
 * compiled, interval, compilerName and cached. Each value is handled by its own adapter fetched
 * from the Moshi instance once, at construction. fromJson collects each value into a nullable
 * local in any key order, skips unknown keys, then checks that all five are present. toJson writes
 * them back in a fixed order.
 */
package edu.illinois.cs.cs125.jeed.core.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import edu.illinois.cs.cs125.jeed.core.CompilationMessage
import edu.illinois.cs.cs125.jeed.core.Interval

import java.time.Instant

public class CompiledSourceResultJsonAdapter(moshi: Moshi) : JsonAdapter<CompiledSourceResult>() {
    /**
     * The when branches below use these positions: 0 messages, 1 compiled, 2 interval, 3
     * compilerName, 4 cached. Reordering this list means renumbering them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("messages",
            "compiled", "interval", "compilerName", "cached")

    private val listOfCompilationMessageAdapter: JsonAdapter<List<CompilationMessage>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            CompilationMessage::class.java), emptySet(), "messages")

    /**
     * The Moshi instance must be able to supply adapters for Instant and Interval. Otherwise
     * moshi.adapter throws and this adapter cannot be built.
     */
    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(),
            "compiled")

    private val intervalAdapter: JsonAdapter<Interval> = moshi.adapter(Interval::class.java, emptySet(),
            "interval")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "compilerName")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "cached")

    /**
     * A capacity of 42 fits exactly: 21 characters of "GeneratedJsonAdapter(", 20 of
     * "CompiledSourceResult" and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("CompiledSourceResult").append(')')
        }

    override fun fromJson(reader: JsonReader): CompiledSourceResult {
        // A null local means the key has not been seen yet. An explicit JSON null for any key is
        // rejected in its branch, so null never stands for a real value.
        var messages: List<CompilationMessage>? = null
        var compiled: Instant? = null
        var interval: Interval? = null
        var compilerName: String? = null
        var cached: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    messages = listOfCompilationMessageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "messages", "messages", reader)
                }
                1 -> {
                    compiled = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("compiled",
                        "compiled", reader)
                }
                2 -> {
                    interval = intervalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interval",
                        "interval", reader)
                }
                3 -> {
                    compilerName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "compilerName",
                        "compilerName", reader)
                }
                4 -> {
                    cached = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cached",
                        "cached", reader)
                }
                -1 -> {
                    // The unknown name is still unread after selectName returns -1, so it is
                    // skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // Named arguments are evaluated in the order written, so the first absent key in this
        // order is the one reported. For example, input holding only messages and cached fails on
        // "compiled" even though interval and compilerName are also missing.
        return CompiledSourceResult(
            messages = messages ?: throw Util.missingProperty("messages", "messages", reader),
            compiled = compiled ?: throw Util.missingProperty("compiled", "compiled", reader),
            interval = interval ?: throw Util.missingProperty("interval", "interval", reader),
            compilerName = compilerName ?: throw Util.missingProperty("compilerName", "compilerName",
                reader),
            cached = cached ?: throw Util.missingProperty("cached", "cached", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CompiledSourceResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order whatever order they were read in, so a
        // read-then-write round trip may reorder the object.
        writer.beginObject()
        writer.name("messages")
        listOfCompilationMessageAdapter.toJson(writer, value_.messages)
        writer.name("compiled")
        instantAdapter.toJson(writer, value_.compiled)
        writer.name("interval")
        intervalAdapter.toJson(writer, value_.interval)
        writer.name("compilerName")
        stringAdapter.toJson(writer, value_.compilerName)
        writer.name("cached")
        booleanAdapter.toJson(writer, value_.cached)
        writer.endObject()
    }
}
