/*
 * Sorts 0 -> 1 -> 2 -> 1 under both strategies and checks the reported cycles and the resulting
 * order.
 */
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import pragma.protoc.plugin.custom.DirectedUniqueGraph

/**
 * Checks which vertices each cycle strategy reports for a cycle reached from outside it.
 */
internal class DirectedUniqueGraphCycleTest {
    @Test
    fun `cycles report the recursion stack or the cycle itself`() {
        val graph = DirectedUniqueGraph<Int>()
        graph.addEdge(0, 1)
        graph.addEdge(1, 2)
        graph.addEdge(2, 1)

        val stopped = graph.topologicalSort(DirectedUniqueGraph.CycleHandlingStrategy.ErrorAndReturnRecurseStack)
        assertEquals(listOf(listOf(0, 1, 2)), stopped.cycles)

        val continued = graph.topologicalSort(DirectedUniqueGraph.CycleHandlingStrategy.Continue)
        // Continue drops the stack prefix before 1, so the cycle is [1, 2]; skipping the edge 2 ->
        // 1 leaves post-order 2, 1, 0, which reverses to 0, 1, 2.
        assertEquals(listOf(listOf(1, 2)), continued.cycles)
        assertEquals(listOf(0, 1, 2), continued.values)
    }
}
