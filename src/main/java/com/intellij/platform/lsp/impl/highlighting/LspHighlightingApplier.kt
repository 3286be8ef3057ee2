package com.intellij.platform.lsp.impl.highlighting

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.impl.DocumentMarkupModel
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.impl.LspServerManagerImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * Puts the servers' semantic tokens of a file into its document's markup, which the editors of the file paint.
 * A project service.
 */
class LspHighlightingApplier(private val project: Project) {
  /**
   * The highlighters this applier added for each file. A refresh removes exactly these and leaves
   * other markup in the document alone.
   */
  private val applied = ConcurrentHashMap<VirtualFile, List<RangeHighlighter>>()

  /**
   * Replaces the file's semantic highlighting with the cached tokens of the servers that have it open, on the UI thread.
   */
  fun scheduleHighlightingRefresh(file: VirtualFile) {
    // The work runs later on the UI thread. The project may be disposed by then, which is why
    // applyHighlighting checks it first.
    ApplicationManager.getApplication().invokeLater { applyHighlighting(file) }
  }

  private fun applyHighlighting(file: VirtualFile) {
    if (project.isDisposed) return
    // Only a document that is already loaded gets painted. A file without a cached document is
    // skipped, not loaded.
    val document = FileDocumentManager.getInstance().getCachedDocument(file) ?: return
    val markupModel = DocumentMarkupModel.forDocument(document, project, true)
    // The old highlighters go before the new ones are added, so a token is never painted twice.
    applied.remove(file)?.forEach { markupModel.removeHighlighter(it) }
    applied[file] = LspServerManagerImpl.getInstanceImpl(project).getServersWithThisFileOpen(file).flatMap { server ->
      server.semanticTokensCache.getHighlightings(file).map { highlighting ->
        val range = highlighting.textRange
        // For example, type "function" with modifier "declaration" gives the key
        // LSP_FUNCTION_DECLARATION.
        markupModel.addRangeHighlighter(getTextAttributesKey(highlighting.highlightingInfo), range.startOffset, range.endOffset)
      }
    }
  }

  /**
   * The key of a token's look: `LSP_` and its type, with `_DECLARATION` where it declares the symbol.
   */
  private fun getTextAttributesKey(token: LspSemanticToken): TextAttributesKey =
    TextAttributesKey.createTextAttributesKey("LSP_" + token.type.uppercase() + if ("declaration" in token.modifiers) "_DECLARATION" else "")

  companion object {
    // @JvmStatic lets Java callers call getInstance on the class.
    @JvmStatic
    fun getInstance(project: Project): LspHighlightingApplier = project.getService(LspHighlightingApplier::class.java)
  }
}
