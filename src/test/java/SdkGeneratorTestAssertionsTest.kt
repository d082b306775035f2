/*
 * Builds protoc plugin responses whose files all share one content string. It checks that
 * SdkGeneratorTestAssertions and ExpectedFile accept matching expectations and throw
 * AssertionError on absent files, unexpected files and type checks that do not hold.
 */
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorResponse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

/**
 * Checks a generated response through SdkGeneratorTestAssertions as a caller does: what passes,
 * which files are left out, and each way an expected file or type can fail.
 */
internal class SdkGeneratorTestAssertionsTest {
    /**
     * Bar is forward-declared first, then Foo is defined, then Bar. The Bar definition pattern
     * needs a brace, so it skips "message Bar;" and finds Bar once, after Foo.
     */
    private val content = "message Bar;\nmessage Foo {\n}\nmessage Bar {\n}\n"

    private fun response(vararg names: String) = CodeGeneratorResponse.newBuilder().apply {
        names.forEach { addFileBuilder().setName(it).setContent(content) }
    }.build()

    private fun expectedTypes() = ExpectedFile("Types.h", expectMessageOrder = true)
        .addExpectedType(ExpectedType("message", "Foo"))
        .addExpectedType(ExpectedForwardDeclaration(ExpectedType("message", "Bar")))
        .addExpectedType(ExpectedType("message", "Bar"))
        .addExpectedType(ExpectedMissingType(ExpectedType("message", "Baz")))

    /**
     * Checks the content string directly through the single file, with no response involved.
     */
    private fun assertFails(file: ExpectedFile) {
        assertThrows(AssertionError::class.java) { file.verify(content) }
    }

    @Test
    fun `expected files and types pass, generated extras are left out`() {
        val assertions = SdkGeneratorTestAssertions().addExpectedFile(expectedTypes())
        // Only Types.h is expected, so this passes only if the three other generated files are
        // left out of the check.
        assertions.verify(response("Types.h", "PragmaProtosMap.json", "GeneratedRtti.h", "GeneratedServiceRegistration.h"))

        assertThrows(AssertionError::class.java) {
            // With excludeRawServices false, GeneratedServiceRegistration.h is checked and, not
            // being expected, fails.
            assertions.verify(response("Types.h", "GeneratedServiceRegistration.h").fileList, excludeRawServices = false)
        }
        assertions.addExpectedFile(ExpectedFile("GeneratedServiceRegistration.h"))
            .verify(response("Types.h", "GeneratedServiceRegistration.h").fileList, excludeRawServices = false)
    }

    @Test
    fun `missing or unexpected files fail`() {
        val assertions = SdkGeneratorTestAssertions().addExpectedFile(ExpectedFile("Types.h"))
        assertThrows(AssertionError::class.java) { assertions.verify(response()) }
        assertThrows(AssertionError::class.java) { assertions.verify(response("Types.h", "Other.h")) }
    }

    @Test
    fun `wrong types fail`() {
        assertFails(ExpectedFile("Types.h").addExpectedType(ExpectedType("message", "Missing")))
        // "Fo" must be followed by optional whitespace and a brace, so "message Foo {" does not
        // match and the type counts as absent.
        assertFails(ExpectedFile("Types.h").addExpectedType(ExpectedType("message", "Fo")))
        // Bar is defined after Foo in the content, so this order fails.
        assertFails(
            ExpectedFile("Types.h", expectMessageOrder = true)
                .addExpectedType(ExpectedType("message", "Bar"))
                .addExpectedType(ExpectedType("message", "Foo"))
        )
        assertFails(ExpectedFile("Types.h").addExpectedType(ExpectedForwardDeclaration(ExpectedType("message", "Foo"))))
        assertFails(ExpectedFile("Types.h").addExpectedType(ExpectedMissingType(ExpectedType("message", "Foo"))))
    }

    @Test
    fun `a forward declaration standing twice fails`() {
        assertThrows(AssertionError::class.java) {
            // The appended line is a second forward declaration of Bar, with a space before the
            // semicolon.
            ExpectedForwardDeclaration(ExpectedType("message", "Bar")).execute(content + "message Bar ;\n")
        }
    }
}
