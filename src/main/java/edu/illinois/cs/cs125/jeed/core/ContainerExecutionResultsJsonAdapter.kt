/*
 * Converts ContainerExecutionResults values to and from JSON objects with Moshi. The constructor
 * asks the Moshi instance for one delegate adapter per property type, and both fromJson and toJson
 * route each property through its delegate. Reading gathers the fields into nullable locals in
 * whatever key order the JSON uses. It builds the result only after the object closes, and throws
 * if a required field is missing or null. Writing emits all eight keys in a fixed order.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

// CODE IS GENERATED. EDIT AT YOUR OWN RISK.
@Suppress(
    "DEPRECATION",
    "ArrayInDataClass",
    "RedundantVisibilityModifier",
    "RedundantUnitReturnType",
    "REDUNDANT_PROJECTION",
    "RemoveRedundantBackticks"
)
public class ContainerExecutionResultsJsonAdapter(moshi: Moshi) : JsonAdapter<ContainerExecutionResults>() {
    /**
     * Each name's position in this list is the index selectName returns, so the branches in
     * fromJson depend on this exact order; for example, "timeout" sits at index 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "klass",
        "method",
        "exitCode",
        "timeout",
        "outputLines",
        "interval",
        "executionInterval",
        "truncatedLines"
    )

    /**
     * klass and method both use this one delegate, and each rejects a JSON null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(), "klass"
    )

    /**
     * Uses the boxed Integer type so a JSON null is accepted and read as null, which makes
     * exitCode the only property with neither a null check nor a missing check.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType, emptySet(), "exitCode"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.java, emptySet(), "timeout"
    )

    private val listOfOutputLineAdapter: JsonAdapter<List<Sandbox.TaskResults.OutputLine>> =
        moshi.adapter<List<Sandbox.TaskResults.OutputLine>>(
            Types.newParameterizedType(List::class.java, Sandbox.TaskResults.OutputLine::class.java), emptySet(),
                "outputLines")

    /**
     * interval and executionInterval both use this delegate, so changing how Interval serializes
     * affects both keys.
     */
    private val intervalAdapter: JsonAdapter<Interval> = moshi.adapter<Interval>(
        Interval::class.java, emptySet(), "interval"
    )

    /**
     * Reads truncatedLines; unlike exitCode, a JSON null here makes fromJson throw.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java, emptySet(), "truncatedLines"
    )

    public override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("ContainerExecutionResults").append(')') }

    /**
     * If a key appears twice, the later value overwrites the earlier one, because each branch
     * simply reassigns its local.
     */
    public override fun fromJson(reader: JsonReader): ContainerExecutionResults {
        var klass: String? = null
        var method: String? = null
        var exitCode: Int? = null
        var timeout: Boolean? = null
        var outputLines: List<Sandbox.TaskResults.OutputLine>? = null
        var interval: Interval? = null
        var executionInterval: Interval? = null
        var truncatedLines: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys outside the options list return -1.
            when (reader.selectName(options)) {
                0 -> klass = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("klass", "klass", reader)
                1 -> method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method", reader)
                // If the key is absent or null, exitCode stays null and reaches the constructor
                // unchanged.
                2 -> exitCode = nullableIntAdapter.fromJson(reader)
                3 -> timeout = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeout", "timeout",
                        reader)
                4 -> outputLines = listOfOutputLineAdapter.fromJson(reader) ?: throw Util.unexpectedNull("outputLines",
                        "outputLines", reader)
                5 -> interval = intervalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interval", "interval",
                        reader)
                6 -> executionInterval = intervalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("executionInterval",
                        "executionInterval", reader)
                7 -> truncatedLines = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("truncatedLines",
                        "truncatedLines", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue skips a whole nested array or object as well, so an unknown field
                    // of any shape leaves the reader at the next key.
                    reader.skipValue()
                }
            }
        }
        // The whole object is consumed before any missing-property check runs, so those errors are
        // raised only after the closing brace.
        reader.endObject()
        return ContainerExecutionResults(
                klass = klass ?: throw Util.missingProperty("klass", "klass", reader),
                method = method ?: throw Util.missingProperty("method", "method", reader),
                exitCode = exitCode,
                timeout = timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
                outputLines = outputLines ?: throw Util.missingProperty("outputLines", "outputLines", reader),
                interval = interval ?: throw Util.missingProperty("interval", "interval", reader),
                executionInterval = executionInterval ?: throw Util.missingProperty("executionInterval",
                "executionInterval", reader),
                truncatedLines = truncatedLines ?: throw Util.missingProperty("truncatedLines", "truncatedLines",
                        reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ContainerExecutionResults?) {
        if (value_ == null) {
            // A null value is never written here; callers that need null must use a nullSafe
            // wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys come out in declaration order no matter which order they were read in. A null
        // exitCode is handed to its delegate, and the writer's serializeNulls setting decides
        // whether it appears as an explicit null or is left out.
        writer.beginObject()
        writer.name("klass")
        stringAdapter.toJson(writer, value_.klass)
        writer.name("method")
        stringAdapter.toJson(writer, value_.method)
        writer.name("exitCode")
        nullableIntAdapter.toJson(writer, value_.exitCode)
        writer.name("timeout")
        booleanAdapter.toJson(writer, value_.timeout)
        writer.name("outputLines")
        listOfOutputLineAdapter.toJson(writer, value_.outputLines)
        writer.name("interval")
        intervalAdapter.toJson(writer, value_.interval)
        writer.name("executionInterval")
        intervalAdapter.toJson(writer, value_.executionInterval)
        writer.name("truncatedLines")
        intAdapter.toJson(writer, value_.truncatedLines)
        writer.endObject()
    }
}
