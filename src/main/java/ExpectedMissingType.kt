/**
 * Wraps an expected type so that checking asserts the inherited typeStartRegex matches nowhere in
 * the content.
 */
class ExpectedMissingType(expected: ExpectedType) : ExpectedType(expected.type, expected.name) {
    override fun execute(content: String): Int {
        val typeMatches = typeStartRegex.findAll(content).toList()
        assert(typeMatches.isEmpty()) { "Found type expected to be missing: $this\n$content" }

        return -2 // Skip message ordering checks
    }
}
