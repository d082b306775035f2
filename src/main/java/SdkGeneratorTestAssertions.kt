/*
 * Asserts that a protoc plugin's generated files match a set of expected files, which are added
 * through the chainable addExpectedFile before verify runs. Verify drops bookkeeping outputs, then
 * checks file names in both directions and each output's content.
 */
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorResponse
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorResponse.File
import org.junit.jupiter.api.Assertions

class SdkGeneratorTestAssertions {
    private val expectedFiles: MutableList<ExpectedFile> = ArrayList()

    fun verify(responseFiles: Iterable<File>, excludeRawServices: Boolean = true) {
        // The protos map JSON and GeneratedRtti files are always ignored, and
        // GeneratedServiceRegistration files are ignored only while excludeRawServices is true.
        val cleanResponseFiles = responseFiles
            .filterNot { it.name == "PragmaProtosMap.json" }
            .filterNot { it.name.contains("GeneratedRtti") }
            .filter {
                !excludeRawServices || !it.name.contains("GeneratedServiceRegistration")
            }

        for (expectedFile in expectedFiles) {
            val file = cleanResponseFiles.firstOrNull { it.name == expectedFile.name }
            Assertions.assertNotNull(
                file,
                "Expected file '${expectedFile.name}' to be present in CodeGeneratorResponse"
            )
        }

        for (file in cleanResponseFiles) {
            // If an expected name was added twice, only the first entry's content check runs.
            val expectedFile = expectedFiles.firstOrNull { it.name == file.name }
            Assertions.assertNotNull(
                expectedFile,
                "Found file '${file.name}' that was not expected in CodeGeneratorResponse"
            )
            expectedFile!!.verify(file.content)
        }
    }

    /**
     * Relies on the default argument, so service-registration files are excluded.
     */
    fun verify(response: CodeGeneratorResponse) {
        verify(response.fileList)
    }

    fun addExpectedFile(file: ExpectedFile): SdkGeneratorTestAssertions {
        expectedFiles.add(file)
        return this
    }
}
