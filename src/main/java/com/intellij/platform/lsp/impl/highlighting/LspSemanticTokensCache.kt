/*
 * Fetches full semantic tokens for a file from the language server and decodes them into document
 * ranges paired with token type names and modifier names, for the shared highlighting cache.
 * isSupportedForFile decides whether a file is asked at all. sendRequest sends the request, drops
 * the answer if PSI changed while it was pending, and decodes it inside a read action using the
 * server's legend. onResponseReceived then schedules a highlighting refresh for the file.
 */
package com.intellij.platform.lsp.impl.highlighting

import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.customization.LspSemanticTokensSupport
import com.intellij.platform.lsp.impl.LspServerImpl
import com.intellij.platform.lsp.impl.highlightingCommon.LspHighlightingCache
import com.intellij.platform.lsp.util.getLsp4jPosition
import com.intellij.platform.lsp.util.getOffsetInDocument
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.SemanticTokens
import org.eclipse.lsp4j.SemanticTokensLegend
import org.eclipse.lsp4j.SemanticTokensParams
import org.eclipse.lsp4j.services.LanguageServer

/**
 * Caches the semantic token ranges that were returned by the language server.
 */
class LspSemanticTokensCache internal constructor(
  private val lspServer: LspServerImpl,
) : LspHighlightingCache<LspSemanticToken>(
  lspServer.project
) {
  @RequiresReadLock
  override fun isSupportedForFile(file: VirtualFile): Boolean {
    // Returns false when the semantic tokens customizer is not LspSemanticTokensSupport, the file
    // has no PSI, the customizer declines, or the server does not advertise "full".
    val semanticTokensSupport = lspServer.descriptor.lspCustomization.semanticTokensCustomizer as? LspSemanticTokensSupport ?: return false
    val psiFile = PsiManager.getInstance(lspServer.project).findFile(file) ?: return false
    if (!semanticTokensSupport.shouldAskServerForSemanticTokens(psiFile)) return false
    return lspServer.serverCapabilities?.semanticTokensProvider?.full?.let {
      // "full" is either a boolean (left) or an options object (right); with the object form left
      // is null, which counts as supported.
      it.left ?: true  // defaults to true if "full" is set
    } ?: false
  }

  /**
   * Null means no usable answer (no response, no legend or no document); an empty list means PSI
   * changed during the request, so the returned positions may not match the current text.
   */
  override suspend fun sendRequest(file: VirtualFile): List<Pair<Range, LspSemanticToken>>? {
    val psiModificationTracker = PsiModificationTracker.getInstance(lspServer.project)
    val modificationCountBefore = psiModificationTracker.modificationCount
    val semanticTokens = lspServer.sendRequest { languageServer -> requestSemanticTokens(this, file, languageServer) } ?: return null
    if (psiModificationTracker.modificationCount != modificationCountBefore) return emptyList()
    return readAction { convertSemanticTokens(this, file, semanticTokens) }
  }

  /**
   * Runs under the read lock because it maps positions against the live document.
   */
  @RequiresReadLock
  private fun decodeSemanticTokens(document: Document, data: MutableList<Int>, legend: SemanticTokensLegend): List<Pair<Range, LspSemanticToken>> {
    // Each token is encoded as five integers: line delta, start character delta, length, token type, token modifiers
    if (data.size % 5 != 0) {
      thisLogger().warn("Unexpected semantic tokens data length from the server: ${data.size}")
      return listOf()
    }
    var line = 0
    var char = 0
    val result = ArrayList<Pair<Range, LspSemanticToken>>(data.size / 5)
    for (i in 0 until data.size / 5) {
      // Allows cancellation every 100 tokens, so long token lists can be abandoned.
      if (i % 100 == 0) ProgressManager.checkCanceled()
      val lineDelta = data[i * 5]
      val charDelta = data[i * 5 + 1]
      val len = data[i * 5 + 2]
      val encodedTokenType = data[i * 5 + 3]
      val tokenModifiers = data[i * 5 + 4]
      line += lineDelta
      char = if (lineDelta == 0) char + charDelta else charDelta
      if (encodedTokenType >= legend.tokenTypes.size) {
        thisLogger().warn("Unexpected encodedTokenType: $encodedTokenType, legend.tokenTypes.size = ${legend.tokenTypes.size}")
        // Line and character were already advanced above, so skipping this token keeps the
        // positions of later tokens correct.
        continue
      }
      val tokenType = legend.tokenTypes[encodedTokenType]
      val tokenModifiersList = mutableListOf<String>()
      legend.tokenModifiers.forEachIndexed { index, tokenModifier ->
        if ((tokenModifiers and (1 shl index)) != 0) tokenModifiersList.add(tokenModifier)
      }
      val startPos = Position(line, char)
      val startOffset = getOffsetInDocument(document, startPos)
      if (startOffset == null) continue
      val endOffset = startOffset + len
      // Tokens starting outside the document or ending past its length are dropped rather than
      // clamped.
      if (endOffset > document.textLength) continue
      val range = Range(startPos, getLsp4jPosition(document, endOffset))
      result.add(range to LspSemanticToken(tokenType, tokenModifiersList))
    }
    return result
  }

  override suspend fun onResponseReceived(file: VirtualFile) {
    LspHighlightingApplier.getInstance(lspServer.project).scheduleHighlightingRefresh(file)
  }

  companion object {
    /**
     * Sends a request of type `textDocument/semanticTokens/full`
     */
    private fun requestSemanticTokens(cache: LspSemanticTokensCache, file: VirtualFile, languageServer: LanguageServer): CompletableFuture<SemanticTokens> {
      val requestParams = SemanticTokensParams(cache.lspServer.getDocumentIdentifier(file))
      return languageServer.textDocumentService.semanticTokensFull(requestParams)
    }

    private fun convertSemanticTokens(cache: LspSemanticTokensCache, file: VirtualFile, semanticTokens: SemanticTokens): List<Pair<Range, LspSemanticToken>>? {
      // Returns null when the server gave no legend or the file has no document; the token data
      // cannot be decoded without both.
      val legend = cache.lspServer.serverCapabilities?.semanticTokensProvider?.legend ?: return null
      val document = FileDocumentManager.getInstance().getDocument(file) ?: return null
      return cache.decodeSemanticTokens(document, semanticTokens.data, legend)
    }
  }
}
