package com.intellij.platform.lsp.impl.highlighting

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.impl.DocumentMarkupModel
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.impl.LspServerManagerImpl
import java.awt.Color
import java.awt.Font
import java.util.concurrent.ConcurrentHashMap

/**
 * Puts the servers' semantic tokens of a file into its document's markup, which the editors of the file paint.
 * A project service.
 */
class LspHighlightingApplier(private val project: Project) {
  private val applied = ConcurrentHashMap<VirtualFile, List<RangeHighlighter>>()

  /**
   * Replaces the file's semantic highlighting with the cached tokens of the servers that have it open, on the UI thread.
   */
  fun scheduleHighlightingRefresh(file: VirtualFile) {
    ApplicationManager.getApplication().invokeLater { applyHighlighting(file) }
  }

  private fun applyHighlighting(file: VirtualFile) {
    if (project.isDisposed) return
    val document = FileDocumentManager.getInstance().getCachedDocument(file) ?: return
    val markupModel = DocumentMarkupModel.forDocument(document, project, true)
    applied.remove(file)?.forEach { markupModel.removeHighlighter(it) }
    applied[file] = LspServerManagerImpl.getInstanceImpl(project).getServersWithThisFileOpen(file).flatMap { server ->
      server.semanticTokensCache.getHighlightings(file).map { highlighting ->
        val range = highlighting.textRange
        markupModel.addRangeHighlighter(range.startOffset, range.endOffset, SEMANTIC_LAYER, getTextAttributes(highlighting.highlightingInfo))
          .also { it.errorStripeTooltip = highlighting.highlightingInfo }
      }
    }
  }

  private fun getTextAttributes(token: LspSemanticToken): TextAttributes {
    val color = when (token.type) {
      "class", "interface", "enum", "type", "typeParameter", "struct", "namespace" -> TYPE_COLOR
      "function", "method", "member", "macro" -> FUNCTION_COLOR
      "parameter" -> PARAMETER_COLOR
      "property", "enumMember" -> PROPERTY_COLOR
      else -> VARIABLE_COLOR
    }
    return TextAttributes(color, if ("declaration" in token.modifiers) Font.BOLD else Font.PLAIN)
  }

  companion object {
    /** Above syntax highlighting, below errors. */
    private const val SEMANTIC_LAYER = 3500

    private val TYPE_COLOR = Color(0x20999D)
    private val FUNCTION_COLOR = Color(0x00627A)
    private val PARAMETER_COLOR = Color(0x871094)
    private val PROPERTY_COLOR = Color(0x9E880D)
    private val VARIABLE_COLOR = Color(0x000000)

    @JvmStatic
    fun getInstance(project: Project): LspHighlightingApplier = project.getService(LspHighlightingApplier::class.java)
  }
}
