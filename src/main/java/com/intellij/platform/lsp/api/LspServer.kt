package com.intellij.platform.lsp.api

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.services.LanguageServer
import java.util.concurrent.CompletableFuture

/**
 * A running language server process of a project, started for one [LspServerDescriptor].
 */
interface LspServer {
  val project: Project

  val descriptor: LspServerDescriptor

  /**
   * May change at any time when the process exits.
   */
  val state: LspServerState

  /**
   * Built from the descriptor's URI form of the file.
   */
  fun getDocumentIdentifier(file: VirtualFile): TextDocumentIdentifier

  /**
   * Sends the request made by [requestSender] and waits for the answer; null if the server is not running, fails or
   * does not answer in time.
   */
  fun <T> sendRequestSync(requestSender: (LanguageServer) -> CompletableFuture<T>): T?
}
