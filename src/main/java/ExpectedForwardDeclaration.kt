/**
 * Wraps an expected type so that checking asserts the content holds exactly one forward
 * declaration: the type text, then whitespace, the name and a semicolon.
 */
class ExpectedForwardDeclaration(expected: ExpectedType) : ExpectedType(expected.type, expected.name) {
    private val fwdDeclarationRegex = Regex(type + """(\s+)""" + name + """\s*;""")

    override fun execute(content: String): Int {
        val typeMatches = fwdDeclarationRegex.findAll(content).toList()
        assert(typeMatches.isNotEmpty()) { "Could not find expected forward declaration: $this\n\n$content" }
        assert(typeMatches.size < 2) { "Found duplicate forward declaration for: $this\n\n$content" }

        return -2 // Skip message ordering checks
    }
}
