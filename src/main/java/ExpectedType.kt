/**
 * A type definition, such as `message Foo {`, expected to stand once in a generated file.
 */
open class ExpectedType(val type: String, val name: String) {
    /**
     * type and name go into the pattern as regex text; e.g. "message Foo {" matches, with
     * whitespace required before the name, while "message Foo;" and "message FooBar {" do not.
     */
    protected val typeStartRegex = Regex(type + """\s+""" + name + """\s*\{""")

    /**
     * Checks that the type is defined exactly once in the content and returns the index where its
     * definition starts.
     */
    open fun execute(content: String): Int {
        val typeMatches = typeStartRegex.findAll(content).toList()
        assert(typeMatches.isNotEmpty()) { "Could not find expected type: $this\n\n$content" }
        assert(typeMatches.size < 2) { "Found duplicate type: $this\n\n$content" }

        return typeMatches.first().range.first
    }

    override fun toString() = "$type $name"
}
