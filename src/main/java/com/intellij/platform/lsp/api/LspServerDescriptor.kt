package com.intellij.platform.lsp.api

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.customization.LspCustomization
import java.io.File
import java.net.URI

/**
 * Describes a language server: which files it serves, how its process is started, and which features are used.
 * A language plug-in hands one in through [LspServerSupportProvider].
 */
abstract class LspServerDescriptor(val project: Project, val presentableName: String) {
  /**
   * Checked before a file is opened on the server and before signature help is offered.
   */
  abstract fun isSupportedFile(file: VirtualFile): Boolean

  /**
   * The command line of the server process, which talks LSP over its standard input and output.
   */
  abstract fun createCommandLine(): List<String>

  /**
   * The working directory of the server process and the root folder reported to it.
   */
  open val workingDirectory: File get() = File(project.basePath!!)

  /**
   * Sent as given in initialize; null sends none.
   */
  open val initializationOptions: Any? get() = null

  open val lspCustomization: LspCustomization = LspCustomization()

  /**
   * Example: main.ts gives ts; a file without an extension gives plaintext.
   */
  open fun getLanguageId(file: VirtualFile): String = file.extension ?: "plaintext"

  open fun getFileUri(file: VirtualFile): String = File(file.path).toURI().toASCIIString().let {
    // file:/a/b is given as file:///a/b, the form servers send back.
    if (it.startsWith("file:/") && !it.startsWith("file:///")) "file://" + it.removePrefix("file:") else it
  }

  open fun findFileByUri(fileUri: String): VirtualFile? {
    // An unparsable URI gives null instead of throwing.
    val uri = runCatching { URI(fileUri) }.getOrNull() ?: return null
    // Only file URIs map to files.
    if (uri.scheme != "file") return null
    return LocalFileSystem.getInstance().findFileByIoFile(File(uri))
  }
}
