/*
 * Reads the request JSON file named by the first argument and prints it re-serialized, indented
 * two spaces.
 */
import edu.illinois.cs.cs125.jeed.core.moshi.moshi
import edu.illinois.cs.cs125.jeed.server.moshi.RequestJson
import java.io.File

fun main(args: Array<String>) {
  val adapter = moshi.adapter(RequestJson::class.java)
  val request = adapter.fromJson(File(args[0]).readText())
  println(adapter.indent("  ").toJson(request))
}
