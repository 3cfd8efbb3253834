/*
 * Converts Sandbox.TaskResults.OutputLine, made of a console, line text, a timestamp and an
 * optional thread id, to and from JSON. fromJson requires console, line and timestamp, and it
 * records in a bit mask whether the thread key appeared. If thread appeared, the plain constructor
 * takes the value read, even null; if not, Kotlin's synthetic default-argument constructor
 * supplies the declared default. That constructor is looked up by reflection once and then cached.
 * toJson writes the four keys in a fixed order, with thread passing through the nullable Long
 * adapter.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import edu.illinois.cs.cs125.jeed.core.Sandbox.TaskResults.OutputLine
import edu.illinois.cs.cs125.jeed.core.Sandbox.TaskResults.OutputLine.Console
import java.lang.reflect.Constructor
import java.time.Instant

public class Sandbox_TaskResults_OutputLineJsonAdapter(moshi: Moshi) : JsonAdapter<OutputLine>() {
    /**
     * The order here must match the 0 to 3 branches of selectName in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("console", "line",
            "timestamp", "thread")

    private val consoleAdapter: JsonAdapter<Console> = moshi.adapter(Console::class.java, emptySet(),
            "console")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "line")

    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(),
            "timestamp")

    /**
     * javaObjectType yields java.lang.Long, so this adapter can carry a null thread instead of
     * forcing a primitive.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
            "thread")

    @Volatile
    private var constructorRef: Constructor<OutputLine>? = null

    public override fun toString(): String {
        // 52 is the exact length of the result: 21 for the prefix, 30 for the class name and 1 for
        // the parenthesis.
        return buildString(52) {
            append("GeneratedJsonAdapter(").append("Sandbox.TaskResults.OutputLine").append(')')
        }
    }

    public override fun fromJson(reader: JsonReader): OutputLine {
        var console: Console? = null
        var line: String? = null
        var timestamp: Instant? = null
        var thread: Long? = null
        // All bits start set, and only bit 3, for the fourth parameter thread, is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Non-null properties reject an explicit JSON null here, before the object is
                    // finished.
                    console = consoleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("console", "console",
                            reader)
                }
                1 -> {
                    line = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("line", "line", reader)
                }
                2 -> {
                    timestamp = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp",
                            reader)
                }
                3 -> {
                    // Unlike the other keys, a JSON null is accepted here and stored as is.
                    thread = nullableLongAdapter.fromJson(reader)
                    // The bit is cleared whenever the key appears, so {"thread":null} passes null
                    // on explicitly instead of taking the default.
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bit 3 cleared is 0xfffffff7, which means thread was present and no default
        // applies.
        if (mask0 == 0xfffffff7.toInt()) {
            return OutputLine(
                    console ?: throw Util.missingProperty("console", "console", reader),
                    line ?: throw Util.missingProperty("line", "line", reader),
                    timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
                    thread
            )
        } else {
            var constructor = this.constructorRef
            if (constructor == null) {
                // The parameter types mirror the four properties, followed by the Int mask and the
                // marker type.
                constructor = OutputLine::class.java.getDeclaredConstructor(Console::class.java, String::class.java,
                        Instant::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
            }
            // With bit 3 still set, the thread argument, which is null on this path, is replaced
            // by its declared default.
            return constructor.newInstance(
                    console ?: throw Util.missingProperty("console", "console", reader),
                    line ?: throw Util.missingProperty("line", "line", reader),
                    timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
                    thread,
                    mask0,
            /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: OutputLine?) {
        // A null value is rejected instead of being written, so nullable positions need the
        // adapter wrapped.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("console")
        consoleAdapter.toJson(writer, value_.console)
        writer.name("line")
        stringAdapter.toJson(writer, value_.line)
        writer.name("timestamp")
        instantAdapter.toJson(writer, value_.timestamp)
        writer.name("thread")
        nullableLongAdapter.toJson(writer, value_.thread)
        writer.endObject()
    }
}
