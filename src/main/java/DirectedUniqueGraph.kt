package pragma.protoc.plugin.custom

/**
 * A directed graph that holds each vertex value once, with a topological sort that reports cycles.
 */
class DirectedUniqueGraph<T> {
    /**
     * What the topological sort does when an edge leads back to a vertex on the recursion stack.
     */
    enum class CycleHandlingStrategy {
        /** Stop, and return the recursion stack as the only cycle, with no values. */
        ErrorAndReturnRecurseStack,

        /** Record the cycle, leave that edge, and go on sorting. */
        Continue,
    }

    /**
     * The vertex values in topological order, and the cycles found on the way.
     */
    class SortResult<T>(val values: List<T>, val cycles: List<List<T>>)

    // Each vertex value mapped to the values its edges lead to, both in the order added.
    private val edges = LinkedHashMap<T, LinkedHashSet<T>>()

    /** The number of vertices. */
    val size: Int
        get() = edges.size

    fun addVertex(value: T) {
        edges.getOrPut(value) { LinkedHashSet() }
    }

    fun addEdge(from: T, to: T) {
        addVertex(from)
        addVertex(to)
        edges.getValue(from).add(to)
    }

    fun containsVertex(value: T) = edges.containsKey(value)

    fun containsEdge(from: T, to: T) = edges[from]?.contains(to) == true

    /**
     * Depth-first search from each vertex in the order added; each vertex is put before all that
     * its edges reach (reverse post-order).
     */
    fun topologicalSort(strategy: CycleHandlingStrategy): SortResult<T> {
        val visited = HashSet<T>()
        val recurseStack = LinkedHashSet<T>()
        val postOrder = mutableListOf<T>()
        val cycles = mutableListOf<List<T>>()

        // Returns false when the sort must stop at a cycle.
        fun visit(value: T): Boolean {
            visited.add(value)
            recurseStack.add(value)
            for (next in edges.getValue(value)) {
                if (next in recurseStack) {
                    if (strategy == CycleHandlingStrategy.ErrorAndReturnRecurseStack) {
                        cycles.add(recurseStack.toList())
                        return false
                    }
                    cycles.add(recurseStack.dropWhile { it != next })
                } else if (next !in visited && !visit(next)) {
                    return false
                }
            }
            recurseStack.remove(value)
            postOrder.add(value)
            return true
        }

        for (value in edges.keys) {
            if (value !in visited && !visit(value)) {
                return SortResult(emptyList(), cycles)
            }
        }
        return SortResult(postOrder.reversed(), cycles)
    }
}
