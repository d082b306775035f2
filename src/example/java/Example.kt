/*
 * Builds a four-vertex graph with one cycle and prints the sort under each cycle strategy. It then
 * checks a three-file generated response against expected files and types, and shows a failing
 * check caught as an AssertionError.
 */
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorResponse
import pragma.protoc.plugin.custom.DirectedUniqueGraph

/**
 * Example: sorts a small graph with a cycle, then checks a generated response, once with a mistake.
 */
fun main() {
    val graph = DirectedUniqueGraph<String>()
    graph.addEdge("Player", "Inventory")
    graph.addEdge("Inventory", "Item")
    // Item back to Inventory closes the cycle. With ErrorAndReturnRecurseStack the sort stops at
    // this edge with cycles [[Player, Inventory, Item]] and no values. Continue records
    // [Inventory, Item] and yields Lobby, Player, Inventory, Item.
    graph.addEdge("Item", "Inventory")
    graph.addVertex("Lobby")
    println("vertices: ${graph.size}, Player -> Inventory: ${graph.containsEdge("Player", "Inventory")}, has Lobby: ${graph.containsVertex("Lobby")}")
    for (strategy in DirectedUniqueGraph.CycleHandlingStrategy.values()) {
        val result = graph.topologicalSort(strategy)
        println("$strategy: values ${result.values}, cycles ${result.cycles}")
    }

    // Player.h only forward-declares Inventory and never mentions Item, matching the
    // ExpectedForwardDeclaration and ExpectedMissingType entries below.
    val response = CodeGeneratorResponse.newBuilder()
        .addFile(CodeGeneratorResponse.File.newBuilder().setName("Player.h").setContent("struct Inventory;\nstruct Player {\n};\n"))
        .addFile(CodeGeneratorResponse.File.newBuilder().setName("Inventory.h").setContent("struct Inventory {\n};\nstruct Item {\n};\n"))
        .addFile(CodeGeneratorResponse.File.newBuilder().setName("PragmaProtosMap.json").setContent("{}"))
        .build()
    val assertions = SdkGeneratorTestAssertions()
        .addExpectedFile(
            ExpectedFile("Player.h")
                .addExpectedType(ExpectedForwardDeclaration(ExpectedType("struct", "Inventory")))
                .addExpectedType(ExpectedType("struct", "Player"))
                .addExpectedType(ExpectedMissingType(ExpectedType("struct", "Item")))
        )
        .addExpectedFile(
            ExpectedFile("Inventory.h", expectMessageOrder = true)
                .addExpectedType(ExpectedType("struct", "Inventory"))
                .addExpectedType(ExpectedType("struct", "Item"))
        )
    assertions.verify(response)
    println("response verified: Player.h and Inventory.h hold their expected types")

    try {
        // The response has no Lobby.h, so this added expectation makes verify throw.
        assertions.addExpectedFile(ExpectedFile("Lobby.h")).verify(response)
    } catch (e: AssertionError) {
        println("mistake caught: ${e.message}")
    }
}
