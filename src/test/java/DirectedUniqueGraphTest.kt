import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import pragma.protoc.plugin.custom.DirectedUniqueGraph

/**
 * Checks that vertices stay unique, that edges are directed, and that topological sort orders
 * vertices and reports cycles under each cycle strategy.
 */
internal class DirectedUniqueGraphTest {
    @Test
    fun containsEdge() {
        val graph = DirectedUniqueGraph<Int>()

        graph.addEdge(2, 5)

        assertTrue(graph.containsEdge(2, 5))
        // Edges are directed: adding 2 -> 5 never implies 5 -> 2.
        assertFalse(graph.containsEdge(5, 2))
        assertFalse(graph.containsEdge(2, 3))
        assertFalse(graph.containsEdge(3, 2))
    }

    @Test
    fun containsVertex() {
        val graph = DirectedUniqueGraph<Int>()

        assertFalse(graph.containsVertex(2))
        assertFalse(graph.containsVertex(5))
        assertFalse(graph.containsVertex(10))

        graph.addEdge(2, 5)

        assertTrue(graph.containsVertex(2))
        assertTrue(graph.containsVertex(5))
        assertFalse(graph.containsVertex(10))

        graph.addEdge(5, 10)

        assertTrue(graph.containsVertex(2))
        assertTrue(graph.containsVertex(5))
        assertTrue(graph.containsVertex(10))
    }

    /**
     * Add an edge between 2 and 5. Assert that a vertex with a value of 2 and 5 exists in the graph.
     */
    @Test
    fun `adding an edge creates vertices for each value`() {
        val graph = DirectedUniqueGraph<Int>()

        // size counts vertices, not edges, so an empty graph is 0 and one edge between two new
        // values gives 2.
        assertEquals(0, graph.size)

        graph.addEdge(2, 5)

        assertEquals(2, graph.size)
        assertTrue(graph.containsVertex(2))
        assertTrue(graph.containsVertex(5))
    }

    /**
     * Add an edge between 2 and 5. Add a similar edge between 5 and 2. Assert that no more vertices were created (now only exist 2 and 5).
     * Add an additional edge from 0 to 2, and verify that ONLY one new vertex was created (0)
     */
    @Test
    fun `only one of each vertex value can exist`() {
        val graph = DirectedUniqueGraph<Int>()

        graph.addEdge(2, 5)

        assertEquals(2, graph.size)

        graph.addEdge(5, 2)

        // The reverse edge reuses both existing vertices, so size stays 2; only a new value such
        // as 0 raises it to 3.
        assertEquals(2, graph.size)

        graph.addEdge(0, 2)

        assertEquals(3, graph.size)
    }

    /**
     * Add the edges 1 -> 5, 1 -> 6 and 1 -> 7, and assert that all of them exist.
     * Then add the exact same 1 -> 6 edge again and assert that all edges still exist
     */
    @Test
    fun `adding an edge twice does not overwrite other edges added`() {
        val graph = DirectedUniqueGraph<Int>()
        graph.addEdge(1, 5)
        graph.addEdge(1, 6)
        graph.addEdge(1, 7)

        // Size is 4 because vertex 1 plus 5, 6 and 7 are counted; the three edges are not.
        assertEquals(4, graph.size)
        assertTrue(graph.containsEdge(1, 5))
        assertTrue(graph.containsEdge(1, 6))
        assertTrue(graph.containsEdge(1, 7))

        // A repeated edge must be ignored rather than replacing the edges already leaving 1.
        graph.addEdge(1, 6)

        assertEquals(4, graph.size)
        assertTrue(graph.containsEdge(1, 5))
        assertTrue(graph.containsEdge(1, 6))
        assertTrue(graph.containsEdge(1, 7))
    }

    /**
     * Add an edge between 1 and 1. Then assert that the edge exists, and the vertex exists.
     */
    @Test
    fun `vertex can have an edge to itself`() {
        val graph = DirectedUniqueGraph<Int>()

        graph.addEdge(1, 1)

        assertTrue(graph.containsVertex(1))
        assertTrue(graph.containsEdge(1, 1))
    }

    /**
     * Add two vertices without any edges, and verify that they exist.
     * For good measure, verify that 4 possible edges do not exist.
     */
    @Test
    fun `vertices can exist without any edges`() {
        val graph = DirectedUniqueGraph<Int>()

        graph.addVertex(1)
        graph.addVertex(2)

        assertTrue(graph.containsVertex(1))
        assertTrue(graph.containsVertex(2))

        // addVertex must not create any edge, not even a self-edge.
        assertFalse(graph.containsEdge(1, 1))
        assertFalse(graph.containsEdge(1, 2))
        assertFalse(graph.containsEdge(2, 1))
        assertFalse(graph.containsEdge(2, 2))
    }

    /**
     * Create a graph with 3 vertices forming a cycle (1 -> 2 -> 3 -> 1)
     *
     * Assert that the topological sort reports cycles
     */
    @Test
    fun `CycleHandlingStrategy_ErrorAndReturnRecurseStack sort fails on cyclical graph`() {
        val graph = DirectedUniqueGraph<Int>()
        graph.addEdge(1, 2)
        graph.addEdge(2, 3)
        graph.addEdge(3, 1)

        // Only checks that some cycle is reported, not which vertices it contains.
        assertTrue(graph.topologicalSort(DirectedUniqueGraph.CycleHandlingStrategy.ErrorAndReturnRecurseStack).cycles.isNotEmpty())
    }

    /**
     * Construct a graph with the following edges as well as guaranteed cycle:
     *
     * * 0 -> 1
     * * 1 -> 2
     * * 2 -> 3
     * * 2 -> 4
     * * 3 -> 1
     * * 4 -> 1
     *
     * Sort using DirectedUniqueGraph.CycleHandlingStrategy.Continue
     *
     * Assert that
     *  * Each vertex value exists only once in the result
     *  * The cycles collection is not empty
     *
     *  Assert that one of sets of results is sorted:
     *
     *  * 0 -> [1] -> 2 -> 3 -> 4
     *  * 0 -> [1] -> 2 -> 4 -> 3
     *
     * [ ] = cycle
     *
     */
    @Test
    fun `CycleHandlingStrategy_Continue sort returns the sorted graph without cycles or duplicates`() {
        val graph = DirectedUniqueGraph<Int>()
        graph.addEdge(0, 1)
        graph.addEdge(1, 2)
        graph.addEdge(2, 3)
        graph.addEdge(2, 4)
        graph.addEdge(3, 1)
        graph.addEdge(4, 1)

        // With Continue the sort goes on past the back edges 3 -> 1 and 4 -> 1 instead of
        // stopping, so every vertex still appears in the result.
        val result = graph.topologicalSort(DirectedUniqueGraph.CycleHandlingStrategy.Continue)

        println(result.values)

        // Assert that each vertex value exists only once
        assertTrue(result.cycles.isNotEmpty())
        // No vertex may appear twice even though 1 is reachable again through 3 and 4; the list
        // comparison below also covers 4.
        assertEquals(1, result.values.count { it == 0 })
        assertEquals(1, result.values.count { it == 1 })
        assertEquals(1, result.values.count { it == 2 })
        assertEquals(1, result.values.count { it == 3 })

        // We expect either:
        //   * 0 -> 1 -> 2 -> 3 -> 4
        // or
        //   * 0 -> 1 -> 2 -> 4 -> 3
        assert(result.values == listOf<Int>(0, 1, 2, 3, 4) || result.values == listOf(0, 1, 2, 4, 3))
    }

    @Test
    fun `topological sort disconnected`() {
        /*
             5    2
             |   / \
             4  1   0
             |
             3
        */

        val graph = DirectedUniqueGraph<Int>()
        graph.addEdge(5, 4)
        graph.addEdge(4, 3)
        graph.addEdge(2, 1)
        graph.addEdge(2, 0)

        // The two components are independent, so only the order inside each chain is checked and
        // they may interleave.
        val result = graph.topologicalSort(DirectedUniqueGraph.CycleHandlingStrategy.ErrorAndReturnRecurseStack)
        val sorted = result.values

        assertFalse(result.cycles.isNotEmpty())

        assertTrue(sorted.indexOf(5) < sorted.indexOf(4)) // 5 must come before 4
        assertTrue(sorted.indexOf(4) < sorted.indexOf(3)) // 4 must come before 3
        assertTrue(sorted.indexOf(2) < sorted.indexOf(1)) // 2 must come before 1
        assertTrue(sorted.indexOf(2) < sorted.indexOf(0)) // 2 must come before 0
    }

    @Test
    fun `topological sort multiple to one`() {
        /*
            4 3 5
            \ | /
              1
        */

        val graph = DirectedUniqueGraph<Int>()
        graph.addEdge(4, 1)
        graph.addEdge(3, 1)
        graph.addEdge(5, 1)

        // 4, 3 and 5 have no edges between them, so only their position before 1 is checked.
        val result = graph.topologicalSort(DirectedUniqueGraph.CycleHandlingStrategy.ErrorAndReturnRecurseStack)
        val sorted = result.values

        assertFalse(result.cycles.isNotEmpty())

        // 5, 4, and 3 all must come before 1
        assertTrue(sorted.indexOf(5) < sorted.indexOf(1))
        assertTrue(sorted.indexOf(4) < sorted.indexOf(1))
        assertTrue(sorted.indexOf(3) < sorted.indexOf(1))
    }

    @Test
    fun `topological sort one to multiple`() {
        /*
            1
           /|\
          3 5 4
        */

        val graph = DirectedUniqueGraph<Int>()
        graph.addEdge(1, 3)
        graph.addEdge(1, 5)
        graph.addEdge(1, 4)

        // The children 3, 5 and 4 may come in any order after 1.
        val result = graph.topologicalSort(DirectedUniqueGraph.CycleHandlingStrategy.ErrorAndReturnRecurseStack)
        val sorted = result.values

        assertFalse(result.cycles.isNotEmpty())

        // 1 must come before 5, 4, and 3
        assertTrue(sorted.indexOf(1) < sorted.indexOf(5))
        assertTrue(sorted.indexOf(1) < sorted.indexOf(4))
        assertTrue(sorted.indexOf(1) < sorted.indexOf(3))
    }

    @Test
    fun `topological sort transitive`() {
        val graph = DirectedUniqueGraph<Int>()
        graph.addEdge(5, 4)
        graph.addEdge(5, 1)
        graph.addEdge(4, 3)
        graph.addEdge(4, 2)
        graph.addEdge(3, 2)
        graph.addEdge(3, 1)
        graph.addEdge(2, 0)
        graph.addEdge(1, 0)

        // 5 -> 4 -> 3 fixes 5, 4, 3 in that order, while 1 and 2 have no edge between them, so
        // their relative order is never checked.
        val result = graph.topologicalSort(DirectedUniqueGraph.CycleHandlingStrategy.ErrorAndReturnRecurseStack)
        val sorted = result.values

        assertFalse(result.cycles.isNotEmpty())

        // Nothing can be before 5
        assertTrue(sorted.indexOf(5) < sorted.indexOf(4)) // 5 before 4
        assertTrue(sorted.indexOf(5) < sorted.indexOf(3)) // 5 before 3
        assertTrue(sorted.indexOf(5) < sorted.indexOf(2)) // 5 before 2
        assertTrue(sorted.indexOf(5) < sorted.indexOf(1)) // 5 before 1
        assertTrue(sorted.indexOf(5) < sorted.indexOf(0)) // 5 before 0

        // Nothing except 5 can be before 4
        assertTrue(sorted.indexOf(4) < sorted.indexOf(3)) // 4 before 3
        assertTrue(sorted.indexOf(4) < sorted.indexOf(2)) // 4 before 2
        assertTrue(sorted.indexOf(4) < sorted.indexOf(1)) // 4 before 1
        assertTrue(sorted.indexOf(4) < sorted.indexOf(0)) // 4 before 0

        // Nothing except 5 and 4 can be before 3
        assertTrue(sorted.indexOf(3) < sorted.indexOf(2)) // 3 before 2
        assertTrue(sorted.indexOf(3) < sorted.indexOf(1)) // 3 before 1
        assertTrue(sorted.indexOf(3) < sorted.indexOf(0)) // 3 before 0

        assertTrue(sorted.indexOf(2) < sorted.indexOf(0)) // 2 before 0

        assertTrue(sorted.indexOf(1) < sorted.indexOf(0)) // 1 before 0
    }
}
