/*
 * Checks that features, flat unit and method feature records, line counts and applied mutations
 * read from JSON and write back to the identical string. It also checks that absent feature fields
 * default to empty, and how the count map treats absent and zero entries.
 */
package edu.illinois.cs.cs125.jeed.core

import edu.illinois.cs.cs125.jeed.core.server.FlatMethodFeatures
import edu.illinois.cs.cs125.jeed.core.server.FlatUnitFeatures
import edu.illinois.cs.cs125.jeed.read
import edu.illinois.cs.cs125.jeed.write
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AnalysisTest {
  private val range = """{"start":{"source":"Main.java","line":1,"column":0},"end":{"source":"Main.java","line":9,"column":1}}"""
  private val features = """{"featureMap":{"IF_STATEMENTS":2,"FOR_LOOPS":1},"featureList":[{"feature":"IF_STATEMENTS",""" +
      """"location":{"source":"Main.java","line":3,"column":4}}],"importList":["java.util.List"],"typeList":["int"],""" +
      """"identifierList":["i"],"dottedMethodList":["System.out.println"]}"""

  @Test
  fun `reads and writes features and line counts`() {
    val read = read<Features>(features)
    assertEquals(2, read.featureMap[FeatureName.IF_STATEMENTS])
    assertEquals(LocatedFeature(FeatureName.IF_STATEMENTS, SourceLocation("Main.java", 3, 4)), read.featureList.single())
    assertEquals(setOf("System.out.println"), read.dottedMethodList)
    // Two separate reads must compare equal, which relies on equality of every field, the count
    // map included.
    assertEquals(read, read<Features>(features))
    // String equality needs fields written in declaration order and the count map keeping its key
    // order.
    assertEquals(features, write(read))
    val unit = """{"name":"Main","path":"Main.java","range":$range,"features":$features}"""
    assertEquals(9, read<FlatUnitFeatures>(unit).range.end.line)
    assertEquals(unit, write(read<FlatUnitFeatures>(unit)))
    val method = """{"name":"main","path":"Main.java","range":$range,"features":$features}"""
    assertEquals(1, read<FlatMethodFeatures>(method).features.featureMap[FeatureName.FOR_LOOPS])
    assertEquals(method, write(read<FlatMethodFeatures>(method)))
    val counts = """{"source":10,"comment":2,"blank":3}"""
    assertEquals(LineCounts(10, 2, 3), read<LineCounts>(counts))
    assertEquals(counts, write(read<LineCounts>(counts)))
  }

  @Test
  fun `fills the features that are not given`() {
    // Only importList is given; the written form shows every other field at its empty default,
    // with featureMap as {}.
    val features = read<Features>("""{"importList":["a"]}""")
    assertEquals(setOf("a"), features.importList)
    assertEquals(
      """{"featureMap":{},"featureList":[],"importList":["a"],"typeList":[],"identifierList":[],"dottedMethodList":[]}""",
      write(features)
    )
  }

  @Test
  fun `counts default to zero and a zero count is dropped`() {
    val featureMap = read<Features>(features).featureMap
    // WHILE_LOOPS is not in the JSON, yet the lookup is expected to give 0 rather than null.
    assertEquals(0, featureMap[FeatureName.WHILE_LOOPS])
    // put is expected to return the previous count, 1, and storing 0 to remove the key, so only
    // IF_STATEMENTS is written.
    assertEquals(1, featureMap.put(FeatureName.FOR_LOOPS, 0))
    assertTrue(FeatureName.FOR_LOOPS !in featureMap.map)
    assertEquals("""{"IF_STATEMENTS":2}""", write(featureMap))
  }

  @Test
  fun `reads and writes an applied mutation`() {
    val json = """{"name":"Main.java","mutation":{"mutationType":"NEGATE_IF","location":{"start":12,"end":20},""" +
        """"original":"i > 0","mutated":"!(i > 0)","linesChanged":1,"mightNotCompile":false}}"""
    val mutation = read<AppliedSourceMutation>(json)
    assertEquals(
      AppliedMutation(Mutation.Type.NEGATE_IF, Mutation.Location(12, 20), "i > 0", "!(i > 0)", 1, false),
      mutation.mutation
    )
    assertEquals(json, write(mutation))
  }
}
