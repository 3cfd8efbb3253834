/*
 * Defines feature names and the Features record of per-name counts, located features and name
 * sets. Each default builds a fresh mutable collection, so any absent field reads as an empty map,
 * list or set of its own.
 */
package edu.illinois.cs.cs125.jeed.core

import com.squareup.moshi.JsonClass

enum class FeatureName { LOCAL_VARIABLE_DECLARATIONS, IF_STATEMENTS, FOR_LOOPS, WHILE_LOOPS, METHOD_CALL }

data class LocatedFeature(val feature: FeatureName, val location: SourceLocation)

@JsonClass(generateAdapter = true)
data class Features(
  val featureMap: FeatureMap = FeatureMap(),
  val featureList: MutableList<LocatedFeature> = mutableListOf(),
  val importList: MutableSet<String> = mutableSetOf(),
  val typeList: MutableSet<String> = mutableSetOf(),
  val identifierList: MutableSet<String> = mutableSetOf(),
  val dottedMethodList: MutableSet<String> = mutableSetOf()
)

@JsonClass(generateAdapter = true)
data class LineCounts(val source: Int, val comment: Int, val blank: Int)
