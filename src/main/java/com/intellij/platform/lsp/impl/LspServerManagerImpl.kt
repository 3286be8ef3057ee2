package com.intellij.platform.lsp.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServer
import com.intellij.platform.lsp.api.LspServerDescriptor
import com.intellij.platform.lsp.api.LspServerState
import com.intellij.platform.lsp.api.LspServerSupportProvider
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The language servers of a project, in the order they were started. A project service.
 */
class LspServerManagerImpl(private val project: Project) : Disposable {
  /**
   * Copy-on-write, so the lists can be iterated while ensureServerStarted adds or removes servers.
   */
  private val servers = CopyOnWriteArrayList<LspServerImpl>()

  /**
   * The live list itself, not a copy.
   */
  val lspServers: Collection<LspServer> get() = servers

  /**
   * Only running servers count, even if a stopped one still lists the file.
   */
  fun getServersWithThisFileOpen(file: VirtualFile): Collection<LspServerImpl> =
    servers.filter { it.state == LspServerState.Running && it.isFileOpened(file) }

  /**
   * Called when [file] is opened in an editor: each provider may start a server for it, and every running server that
   * serves the file opens it.
   */
  fun fileOpened(file: VirtualFile) {
    val starter = object : LspServerSupportProvider.LspServerStarter {
      override fun ensureServerStarted(descriptor: LspServerDescriptor) = this@LspServerManagerImpl.ensureServerStarted(descriptor)
    }
    // Providers run first, so a server they start here also opens the file in the loop below.
    for (provider in LspServerSupportProvider.EP_NAME.extensionList) {
      provider.fileOpened(project, file, starter)
    }
    for (server in servers) {
      if (server.descriptor.isSupportedFile(file)) server.fileOpened(file)
    }
  }

  /**
   * Starts a server for [descriptor] unless one of the same descriptor class is already running or failed to start.
   */
  @Synchronized
  fun ensureServerStarted(descriptor: LspServerDescriptor) {
    // Skips the start while a server of the same class is initializing, running or stopped
    // normally, and after a failed start, which leaves no capabilities. Only a server that crashed
    // after starting is replaced.
    if (servers.any { it.descriptor.javaClass == descriptor.javaClass && (it.state != LspServerState.ShutdownUnexpectedly || it.serverCapabilities == null) }) return
    // Drops the crashed server of this class before its replacement is added.
    servers.removeIf { it.descriptor.javaClass == descriptor.javaClass }
    val server = LspServerImpl(project, descriptor)
    // Runs under the lock for up to the initialize timeout. The server is added even when it
    // failed, which then blocks further starts.
    server.start()
    servers.add(server)
  }

  override fun dispose() {
    // Each stop may wait for shutdown and for the process exit in turn.
    servers.forEach { it.stop() }
    servers.clear()
  }

  companion object {
    @JvmStatic
    fun getInstanceImpl(project: Project): LspServerManagerImpl = project.getService(LspServerManagerImpl::class.java)
  }
}
