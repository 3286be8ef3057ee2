package com.intellij.platform.lsp.api

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Handed in by a language plug-in: told of each file that opens, it starts the server that serves the file.
 */
interface LspServerSupportProvider {
  /**
   * Called for each local file opened in an editor, before running servers open it. Repeated
   * starts are skipped by the starter.
   */
  fun fileOpened(project: Project, file: VirtualFile, serverStarter: LspServerStarter)

  interface LspServerStarter {
    fun ensureServerStarted(descriptor: LspServerDescriptor)
  }

  companion object {
    /**
     * Providers are registered under this extension point name.
     */
    val EP_NAME: ExtensionPointName<LspServerSupportProvider> = ExtensionPointName.create("com.intellij.platform.lsp.serverSupportProvider")
  }
}
