/*
 * Converts TaskArguments to and from a JSON object with nine keys, one per argument group, by
 * handing each key's value to a nested Moshi adapter built once in the constructor. Reading walks
 * the object's names, fills local variables and records in a bitmask which keys were seen; writing
 * emits all nine keys in a fixed order. When every key is present the primary constructor is
 * called directly. Otherwise a cached reflective constructor that takes the bitmask lets
 * TaskArguments supply its own defaults for the missing groups.
 */
package edu.illinois.cs.cs125.jeed.core.server

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import edu.illinois.cs.cs125.jeed.core.CheckstyleArguments
import edu.illinois.cs.cs125.jeed.core.CompilationArguments
import edu.illinois.cs.cs125.jeed.core.ContainerExecutionArguments
import edu.illinois.cs.cs125.jeed.core.KompilationArguments
import edu.illinois.cs.cs125.jeed.core.KtLintArguments
import edu.illinois.cs.cs125.jeed.core.MutationsArguments
import edu.illinois.cs.cs125.jeed.core.SnippetArguments
import java.lang.reflect.Constructor

class TaskArgumentsJsonAdapter(moshi: Moshi) : JsonAdapter<TaskArguments>() {
    /**
     * The order of these names fixes the index selectName returns in fromJson, from 0 for
     * "snippet" to 8 for "plugins"; reordering them without renumbering the when branches would
     * route values to the wrong adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("snippet", "compilation", "kompilation",
            "checkstyle", "ktlint", "execution", "cexecution", "mutations", "plugins")

    private val snippetArgumentsAdapter: JsonAdapter<SnippetArguments> = moshi.adapter(SnippetArguments::class.java,
            emptySet(), "snippet")

    private val compilationArgumentsAdapter: JsonAdapter<CompilationArguments> =
            moshi.adapter(CompilationArguments::class.java, emptySet(), "compilation")

    private val kompilationArgumentsAdapter: JsonAdapter<KompilationArguments> =
            moshi.adapter(KompilationArguments::class.java, emptySet(), "kompilation")

    private val checkstyleArgumentsAdapter: JsonAdapter<CheckstyleArguments> =
            moshi.adapter(CheckstyleArguments::class.java, emptySet(), "checkstyle")

    private val ktLintArgumentsAdapter: JsonAdapter<KtLintArguments> = moshi.adapter(KtLintArguments::class.java,
            emptySet(), "ktlint")

    private val serverSourceExecutionArgumentsAdapter: JsonAdapter<ServerSourceExecutionArguments> =
            moshi.adapter(ServerSourceExecutionArguments::class.java, emptySet(), "execution")

    private val containerExecutionArgumentsAdapter: JsonAdapter<ContainerExecutionArguments> =
            moshi.adapter(ContainerExecutionArguments::class.java, emptySet(), "cexecution")

    private val mutationsArgumentsAdapter: JsonAdapter<MutationsArguments> =
            moshi.adapter(MutationsArguments::class.java, emptySet(), "mutations")

    private val pluginArgumentsAdapter: JsonAdapter<PluginArguments> = moshi.adapter(PluginArguments::class.java,
            emptySet(), "plugins")

    @Volatile
    private var constructorRef: Constructor<TaskArguments>? = null

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("TaskArguments").append(')')
    }

    /**
     * The reader must be positioned at a JSON object; unknown keys are skipped, an explicit null
     * for a known key throws via Util.unexpectedNull, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): TaskArguments {
        var snippet: SnippetArguments? = null
        var compilation: CompilationArguments? = null
        var kompilation: KompilationArguments? = null
        var checkstyle: CheckstyleArguments? = null
        var ktlint: KtLintArguments? = null
        var execution: ServerSourceExecutionArguments? = null
        var cexecution: ContainerExecutionArguments? = null
        var mutations: MutationsArguments? = null
        var plugins: PluginArguments? = null
        // Starts with every bit set; each known key clears its own bit, bit 0 for snippet up to
        // bit 8 (0x100) for plugins, so a bit still set afterwards means that key was absent.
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
                    snippet = snippetArgumentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("snippet",
                            "snippet", reader)
                    // A second "snippet" key clears an already cleared bit, so the mask is
                    // unchanged and only the value is replaced.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    compilation = compilationArgumentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("compilation",
                            "compilation", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    kompilation = kompilationArgumentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kompilation",
                            "kompilation", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    checkstyle = checkstyleArgumentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checkstyle",
                            "checkstyle", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    ktlint = ktLintArgumentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ktlint", "ktlint",
                            reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    execution = serverSourceExecutionArgumentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("execution",
                            "execution", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    cexecution = containerExecutionArgumentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cexecution",
                            "cexecution", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    mutations = mutationsArgumentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mutations",
                            "mutations", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    plugins = pluginArgumentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plugins", "plugins",
                            reader)
                    mask0 = mask0 and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // All nine fields were present, so no defaults are needed.
        if (mask0 == -512) {
            // -1 with the low nine bits cleared is -512, so this branch runs only when every key
            // appeared; the !! casts cannot fail because each branch either assigned a non-null
            // value or threw.
            return TaskArguments(
              snippet = snippet!!,
              compilation = compilation!!,
              kompilation = kompilation!!,
              checkstyle = checkstyle!!,
              ktlint = ktlint!!,
              execution = execution!!,
              cexecution = cexecution!!,
              mutations = mutations!!,
              plugins = plugins!!
            )
        } else {
            // Looks up Kotlin's default-arguments constructor, which takes the nine field types,
            // then an int bitmask in which a set bit asks for that parameter's default, then the
            // marker type; storing it in constructorRef spares later calls the reflection.
            val localConstructor: Constructor<TaskArguments> = this.constructorRef
                    ?: TaskArguments::class.java.getDeclaredConstructor(SnippetArguments::class.java,
                    CompilationArguments::class.java, KompilationArguments::class.java,
                    CheckstyleArguments::class.java, KtLintArguments::class.java,
                    ServerSourceExecutionArguments::class.java, ContainerExecutionArguments::class.java,
                    MutationsArguments::class.java, PluginArguments::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Missing fields go in as null, and their set bits in mask0 tell the constructor to
            // use defaults instead. Example: a body with only "snippet" and "compilation" gives
            // mask0 = -1 and ~0x3 = -4, so the other seven groups take their defaults. The final
            // null fills the marker parameter.
            return localConstructor.newInstance(
              snippet,
              compilation,
              kompilation,
              checkstyle,
              ktlint,
              execution,
              cexecution,
              mutations,
              plugins,
              mask0,
              null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TaskArguments?) {
        // A null value is rejected rather than written as JSON null, so nullable values need this
        // adapter wrapped with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All nine keys are written, including groups that were defaulted on read, so output
        // always has the full set in the same order as options.
        writer.beginObject()
        writer.name("snippet")
        snippetArgumentsAdapter.toJson(writer, value_.snippet)
        writer.name("compilation")
        compilationArgumentsAdapter.toJson(writer, value_.compilation)
        writer.name("kompilation")
        kompilationArgumentsAdapter.toJson(writer, value_.kompilation)
        writer.name("checkstyle")
        checkstyleArgumentsAdapter.toJson(writer, value_.checkstyle)
        writer.name("ktlint")
        ktLintArgumentsAdapter.toJson(writer, value_.ktlint)
        writer.name("execution")
        serverSourceExecutionArgumentsAdapter.toJson(writer, value_.execution)
        writer.name("cexecution")
        containerExecutionArgumentsAdapter.toJson(writer, value_.cexecution)
        writer.name("mutations")
        mutationsArgumentsAdapter.toJson(writer, value_.mutations)
        writer.name("plugins")
        pluginArgumentsAdapter.toJson(writer, value_.plugins)
        writer.endObject()
    }
}
