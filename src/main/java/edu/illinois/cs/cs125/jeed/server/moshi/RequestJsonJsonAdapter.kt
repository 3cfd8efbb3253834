/*
 * Converts RequestJson to and from a JSON object with seven named fields, using one Moshi adapter
 * per field type, each fetched once when the adapter is built. Reading matches each name against
 * the options table and stores the value in a local variable. A bit mask records whether
 * checkForSnippet appeared. After the object closes, the code either calls the constructor
 * directly or calls a reflective constructor that lets RequestJson supply its default for
 * checkForSnippet. Writing emits every field in a fixed order, and sources and templates share one
 * list adapter.
 */
package edu.illinois.cs.cs125.jeed.server.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import edu.illinois.cs.cs125.jeed.core.server.FlatSource
import edu.illinois.cs.cs125.jeed.core.server.Task
import edu.illinois.cs.cs125.jeed.core.server.TaskArguments
import java.lang.reflect.Constructor

class RequestJsonJsonAdapter(moshi: Moshi) : JsonAdapter<RequestJson>() {
  /**
   * selectName returns a position in this list, so the when branches 0 to 6 in fromJson depend on
   * this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sources", "templates", "snippet",
      "tasks", "arguments", "label", "checkForSnippet")

  /**
   * Serves both sources and templates, since both are nullable lists of FlatSource.
   */
  private val nullableListOfFlatSourceAdapter: JsonAdapter<List<FlatSource>?> = moshi.adapter(Types.newParameterizedType(List::class.java, FlatSource::class.java), emptySet(), "sources")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "snippet")

  /**
   * The type is not nullable, so fromJson rejects a JSON null for tasks instead of storing it.
   */
  private val setOfTaskAdapter: JsonAdapter<Set<Task>> = moshi.adapter(Types.newParameterizedType(Set::class.java, Task::class.java), emptySet(), "tasks")

  private val nullableTaskArgumentsAdapter: JsonAdapter<TaskArguments?> = moshi.adapter(TaskArguments::class.java, emptySet(), "arguments")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "label")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "checkForSnippet")

  /**
   * Holds the reflective defaults constructor, looked up the first time it is needed so later
   * reads skip getDeclaredConstructor. Volatile makes a value stored by one thread visible to the
   * others.
   */
  @Volatile
  private var constructorRef: Constructor<RequestJson>? = null

  override fun toString(): String {
    return buildString(33) {
      append("GeneratedJsonAdapter(").append("RequestJson").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): RequestJson {
    var sources: List<FlatSource>? = null
    var templates: List<FlatSource>? = null
    var snippet: String? = null
    var tasks: Set<Task>? = null
    var arguments: TaskArguments? = null
    var label: String? = null
    var checkForSnippet: Boolean? = null
    // A set bit tells the defaults constructor to use RequestJson's default for that parameter.
    // Starting at -1 marks every parameter as defaulted, and only bit 0x40, the seventh parameter
    // checkForSnippet, is ever cleared.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the index into options, or -1 for a name not listed. Unknown names are
      // skipped together with their values, so extra fields don't fail the read.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> sources = nullableListOfFlatSourceAdapter.fromJson(reader)
        1 -> templates = nullableListOfFlatSourceAdapter.fromJson(reader)
        2 -> snippet = nullableStringAdapter.fromJson(reader)
        // A tasks value that is present but null fails here at once; an absent tasks fails only
        // after the object ends, below.
        3 -> tasks = setOfTaskAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tasks", "tasks",
            reader)
        4 -> arguments = nullableTaskArgumentsAdapter.fromJson(reader)
        5 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label",
            reader)
        6 -> {
          // Clear the default bit so the given value is used
          checkForSnippet = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffbf is -1 with bit 0x40 cleared, meaning checkForSnippet was present. For
    // {"tasks":[],"label":"x"}, mask0 stays -1, so the else branch passes -1 and the default
    // checkForSnippet is used. Adding "checkForSnippet":false makes mask0 0xffffffbf, and the
    // direct call is taken.
    return if (mask0 == 0xffffffbf.toInt()) {
      // Every parameter with a default was given, so the primary constructor can be used
      RequestJson(
          sources = sources,
          templates = templates,
          snippet = snippet,
          tasks = tasks ?: throw Util.missingProperty("tasks", "tasks", reader),
          arguments = arguments,
          label = label ?: throw Util.missingProperty("label", "label", reader),
          checkForSnippet = checkForSnippet
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor marked with DefaultConstructorMarker
      val localConstructor: Constructor<RequestJson> = this.constructorRef ?:
          RequestJson::class.java.getDeclaredConstructor(List::class.java, List::class.java, String::class.java, Set::class.java, TaskArguments::class.java, String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // Arguments follow the parameter types given to getDeclaredConstructor: the seven
      // properties, then the mask, then null for the marker parameter.
      localConstructor.newInstance(
          sources,
          templates,
          snippet,
          tasks ?: throw Util.missingProperty("tasks", "tasks", reader),
          arguments,
          label ?: throw Util.missingProperty("label", "label", reader),
          checkForSnippet,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all seven names in declaration order, handing each value to the same adapter used for
   * reading. A null RequestJson is refused rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: RequestJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("sources")
    nullableListOfFlatSourceAdapter.toJson(writer, value_.sources)

    writer.name("templates")
    nullableListOfFlatSourceAdapter.toJson(writer, value_.templates)

    writer.name("snippet")
    nullableStringAdapter.toJson(writer, value_.snippet)

    writer.name("tasks")
    setOfTaskAdapter.toJson(writer, value_.tasks)

    writer.name("arguments")
    nullableTaskArgumentsAdapter.toJson(writer, value_.arguments)

    writer.name("label")
    stringAdapter.toJson(writer, value_.label)

    writer.name("checkForSnippet")
    nullableBooleanAdapter.toJson(writer, value_.checkForSnippet)

    writer.endObject()
  }
}
