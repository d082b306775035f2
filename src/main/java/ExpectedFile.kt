/*
 * Checks a file's content against expected types, running each check in the order added and, when
 * order is expected, asserting that the returned positions strictly increase.
 */
import org.junit.jupiter.api.Assertions

class ExpectedFile(
    val name: String,
    private val expectMessageOrder: Boolean = false,
) {
    private val expectedTypes = mutableListOf<ExpectedType>()

    fun addExpectedType(expectedType: ExpectedType) = this.also {
        expectedTypes.add(expectedType)
    }

    fun verify(content: String) {
        var lastMessageIndex = -1
        expectedTypes.forEach { expectedType ->
            val messageIndex = expectedType.execute(content)
            // -2 marks a check outside the ordering; it leaves lastMessageIndex unchanged, so
            // results 3, -2, 5 compare 5 against 3.
            if (messageIndex == -2) {
                return@forEach
            } else if (expectMessageOrder) {
                Assertions.assertTrue(messageIndex > lastMessageIndex, "Messages are not ordered in expected order (expected: $messageIndex > $lastMessageIndex).")
            }

            // Set last message index
            lastMessageIndex = messageIndex
        }
    }
}
