package edu.illinois.cs.cs125.jeed.core

/**
 * A [MutableMap] of <[FeatureName], [Int]> pairs that defaults to `0`.
 */
class FeatureMap(
  val map: MutableMap<FeatureName, Int> = mutableMapOf()
) : MutableMap<FeatureName, Int> by map {
  /**
   * Get the value associated with a [key]. Defaults to `0`.
   */
  override fun get(key: FeatureName): Int {
    return map.getOrDefault(key, 0)
  }

  /**
   * Associate a [key] with a [value].
   *
   * Values of `0` are not registered in the underlying map.
   */
  override fun put(key: FeatureName, value: Int): Int? {
    // The old count is returned, or null when the key was absent. Storing 0 removes the key, so
    // the map only ever holds nonzero counts.
    val prevValue = map.get(key)
    if (value == 0) {
      map.remove(key)
    } else {
      map.put(key, value)
    }
    return prevValue
  }

  /**
   * Equal to any map that holds the same counts, as the [Map] contract asks.
   */
  override fun equals(other: Any?): Boolean = map == other

  override fun hashCode(): Int = map.hashCode()
}
