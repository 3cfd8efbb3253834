/*
 * Declares the server's request and response bodies. A request needs only tasks and label;
 * sources, templates, snippet and arguments read as null when absent, and checkForSnippet defaults
 * to false but stays null when sent as null. A response pairs the completed and failed result
 * holders with the sets of task names in each.
 */
package edu.illinois.cs.cs125.jeed.server.moshi

import com.squareup.moshi.JsonClass
import edu.illinois.cs.cs125.jeed.core.Interval
import edu.illinois.cs.cs125.jeed.core.server.CompletedTasks
import edu.illinois.cs.cs125.jeed.core.server.FailedTasks
import edu.illinois.cs.cs125.jeed.core.server.FlatSource
import edu.illinois.cs.cs125.jeed.core.server.Task
import edu.illinois.cs.cs125.jeed.core.server.TaskArguments
import edu.illinois.cs.cs125.jeed.server.Request
import edu.illinois.cs.cs125.jeed.server.Status

@JsonClass(generateAdapter = true)
data class RequestJson(
  val sources: List<FlatSource>?,
  val templates: List<FlatSource>?,
  val snippet: String?,
  val tasks: Set<Task>,
  val arguments: TaskArguments?,
  val label: String,
  val checkForSnippet: Boolean? = false
)

@JsonClass(generateAdapter = true)
data class ResponseJson(
  val email: String?,
  val audience: List<String>?,
  val request: Request,
  val status: Status,
  val completed: CompletedTasks,
  val completedTasks: Set<Task>,
  val failed: FailedTasks,
  val failedTasks: Set<Task>,
  val interval: Interval
)
