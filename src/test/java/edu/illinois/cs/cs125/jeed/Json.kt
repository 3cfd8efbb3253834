/*
 * Test helpers: two instants one second apart, the interval between them, and reified read and
 * write through the shared adapter.
 */
package edu.illinois.cs.cs125.jeed

import edu.illinois.cs.cs125.jeed.core.moshi.moshi

const val T0 = "2026-01-01T00:00:00Z"
const val T1 = "2026-01-01T00:00:01Z"
const val INTERVAL = """{"start":"$T0","end":"$T1"}"""

inline fun <reified T> read(json: String): T = moshi.adapter(T::class.java).fromJson(json)!!

inline fun <reified T> write(value: T): String = moshi.adapter(T::class.java).toJson(value)
