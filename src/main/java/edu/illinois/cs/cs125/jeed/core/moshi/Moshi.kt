/*
 * Builds the shared Moshi instance, with the Adapters methods registered before the Kotlin
 * reflective factory that is added last.
 */
package edu.illinois.cs.cs125.jeed.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import edu.illinois.cs.cs125.jeed.core.FeatureMap
import edu.illinois.cs.cs125.jeed.core.FeatureName
import java.time.Instant

class Adapters {
  @FromJson
  fun instantFromJson(text: String): Instant = Instant.parse(text)

  /**
   * toString gives ISO-8601 text, so a whole-second instant is written back with no fraction and
   * round-trips unchanged.
   */
  @ToJson
  fun instantToJson(instant: Instant): String = instant.toString()

  @FromJson
  fun featureMapFromJson(map: Map<FeatureName, Int>): FeatureMap = FeatureMap(map.toMutableMap())

  @ToJson
  fun featureMapToJson(featureMap: FeatureMap): Map<FeatureName, Int> = featureMap.map
}

val moshi: Moshi = Moshi.Builder().add(Adapters()).addLast(KotlinJsonAdapterFactory()).build()
