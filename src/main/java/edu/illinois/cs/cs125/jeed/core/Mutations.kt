/*
 * Records one applied mutation, with its type, start and end location, original and mutated text,
 * lines changed and a might-not-compile flag, plus the source name it belongs to.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonClass

class Mutation {
  enum class Type { BOOLEAN_LITERAL, NUMBER_LITERAL, STRING_LITERAL, NEGATE_IF, REMOVE_METHOD }

  data class Location(val start: Int, val end: Int)
}

@JsonClass(generateAdapter = true)
data class AppliedMutation(
  val mutationType: Mutation.Type,
  val location: Mutation.Location,
  val original: String,
  val mutated: String,
  val linesChanged: Int,
  val mightNotCompile: Boolean
)

@JsonClass(generateAdapter = true)
data class AppliedSourceMutation(val name: String, val mutation: AppliedMutation)
