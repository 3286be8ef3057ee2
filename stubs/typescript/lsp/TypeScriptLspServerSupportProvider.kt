// Stand-in for a language plug-in: hands in the descriptor of typescript-language-server (installed from npm into lsp-server/).
package typescript.lsp

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServerDescriptor
import com.intellij.platform.lsp.api.LspServerSupportProvider
import java.io.File

class TypeScriptLspServerSupportProvider : LspServerSupportProvider {
  override fun fileOpened(project: Project, file: VirtualFile, serverStarter: LspServerSupportProvider.LspServerStarter) {
    if (file.extension in LANGUAGE_IDS) serverStarter.ensureServerStarted(TypeScriptLspServerDescriptor(project))
  }
}

class TypeScriptLspServerDescriptor(project: Project) : LspServerDescriptor(project, "TypeScript") {
  /** The folder holding lsp-server/node_modules: the system property `lsp.server.dir`, else lsp-server in the working directory. */
  private val serverDir = File(System.getProperty("lsp.server.dir", "lsp-server")).absoluteFile

  override fun isSupportedFile(file: VirtualFile): Boolean = file.extension in LANGUAGE_IDS

  override fun createCommandLine(): List<String> =
    listOf("node", File(serverDir, "node_modules/typescript-language-server/lib/cli.mjs").path, "--stdio")

  override val initializationOptions: Any
    get() = mapOf("tsserver" to mapOf("path" to File(serverDir, "node_modules/typescript/lib/tsserver.js").path))

  override fun getLanguageId(file: VirtualFile): String = LANGUAGE_IDS[file.extension] ?: "typescript"
}

private val LANGUAGE_IDS = mapOf("ts" to "typescript", "mts" to "typescript", "cts" to "typescript", "tsx" to "typescriptreact",
                                 "js" to "javascript", "mjs" to "javascript", "cjs" to "javascript", "jsx" to "javascriptreact")
