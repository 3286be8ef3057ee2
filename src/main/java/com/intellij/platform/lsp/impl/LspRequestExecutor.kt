/*
 * Turns an offset in a file into an LSP position, sends a definition, type definition or signature
 * help request through sendRequestSync, and shapes the answer. When the file has no document, no
 * request is sent. In that case, and when the request fails, times out or the server is not
 * running, the result is an empty list or null.
 */
package com.intellij.platform.lsp.impl

import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.util.getLsp4jPosition
import org.eclipse.lsp4j.DefinitionParams
import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.LocationLink
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.SignatureHelp
import org.eclipse.lsp4j.SignatureHelpParams
import org.eclipse.lsp4j.TypeDefinitionParams
import org.eclipse.lsp4j.jsonrpc.messages.Either

/**
 * The requests that features send at an offset of a file, answered synchronously.
 */
class LspRequestExecutor internal constructor(private val lspServer: LspServerImpl) {

  fun getElementDefinitions(file: VirtualFile, offset: Int): List<LocationLink> {
    // A null position means the server is never asked, and the caller gets an empty list.
    val position = getPosition(file, offset) ?: return emptyList()
    val params = DefinitionParams(lspServer.getDocumentIdentifier(file), position)
    return toLocationLinks(lspServer.sendRequestSync { it.textDocumentService.definition(params) })
  }

  fun getTypeDefinitions(file: VirtualFile, offset: Int): List<LocationLink> {
    val position = getPosition(file, offset) ?: return emptyList()
    val params = TypeDefinitionParams(lspServer.getDocumentIdentifier(file), position)
    return toLocationLinks(lspServer.sendRequestSync { it.textDocumentService.typeDefinition(params) })
  }

  fun getSignatureHelp(file: VirtualFile, offset: Int): SignatureHelp? {
    val position = getPosition(file, offset) ?: return null
    val params = SignatureHelpParams(lspServer.getDocumentIdentifier(file), position)
    return lspServer.sendRequestSync { it.textDocumentService.signatureHelp(params) }
  }

  /**
   * Null when the file has no document loaded, which makes each caller return before building
   * request parameters.
   */
  private fun getPosition(file: VirtualFile, offset: Int): Position? =
    FileDocumentManager.getInstance().getDocument(file)?.getLsp4jPosition(offset)

  /**
   * A server may answer with plain locations; they become links whose target range is also the selection range and
   * that have no origin range.
   */
  private fun toLocationLinks(response: Either<List<Location>, List<LocationLink>>?): List<LocationLink> = when {
    // Null here comes from sendRequestSync: the server was not running, the request failed, or no
    // answer came in time.
    response == null -> emptyList()
    // A list of links is kept as it is; a null list on either side becomes an empty list.
    response.isRight -> response.right.orEmpty()
    else -> response.left.orEmpty().map { LocationLink(it.uri, it.range, it.range) }
  }
}
