/*
 * Handles what the server sends on its own. Telemetry and diagnostics are dropped, messages are
 * logged at info level, and log messages are logged at debug level, each prefixed with the
 * server's name and state.
 */
package com.intellij.platform.lsp.impl

import com.intellij.openapi.diagnostic.thisLogger
import org.eclipse.lsp4j.MessageActionItem
import org.eclipse.lsp4j.MessageParams
import org.eclipse.lsp4j.PublishDiagnosticsParams
import org.eclipse.lsp4j.ShowMessageRequestParams
import org.eclipse.lsp4j.services.LanguageClient
import java.util.concurrent.CompletableFuture

/**
 * The client side of the connection: what the server sends on its own is logged.
 */
internal class LspClient(private val lspServer: LspServerImpl) : LanguageClient {
  override fun telemetryEvent(`object`: Any?) {}

  override fun publishDiagnostics(diagnostics: PublishDiagnosticsParams) {}

  override fun showMessage(messageParams: MessageParams) {
    thisLogger().info("$lspServer: ${messageParams.message}")
  }

  override fun showMessageRequest(requestParams: ShowMessageRequestParams): CompletableFuture<MessageActionItem?> {
    thisLogger().info("$lspServer: ${requestParams.message}")
    // Completing at once with null tells the server that no action was chosen, so its request
    // never waits on the user.
    return CompletableFuture.completedFuture(null)
  }

  override fun logMessage(message: MessageParams) {
    thisLogger().debug("$lspServer: ${message.message}")
  }
}
