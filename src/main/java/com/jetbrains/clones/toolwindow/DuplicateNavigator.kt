/*
 * Opens the file behind a RangeMarker and highlights the marked range, keeping one set of
 * highlights at a time. highlightAndNavigate queues the work to run later, when no modal dialog is
 * open. openAndHighlight then checks the marker and file, opens an editor at the range start, and
 * moves the highlights there. previousEditor and previousHighlighters hold the state shared
 * between calls; dispose removes whatever highlights are left.
 */
package com.jetbrains.clones.toolwindow

import com.intellij.codeInsight.highlighting.HighlightManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.RangeMarker
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project

import java.util.ArrayList

/**
 * Opens and navigates to duplicate class.
 *
 * To highlight specific lines call [highlightAndNavigate] with range marker for lines
 */
internal class DuplicateNavigator(private val project: Project) : Disposable {
  private val highlightManager: HighlightManager
  /**
   * Filled by addRangeHighlight, which adds each highlighter it creates to this list.
   */
  private var previousHighlighters: MutableList<RangeHighlighter> = ArrayList()
  private var previousEditor: Editor? = null

  init {
    highlightManager = HighlightManager.getInstance(project)
  }

  /**
   * Opens file at and marks lines with color
   *
   * @param range of lines to mark with color; nothing happens when it is null
   */
  fun highlightAndNavigate(range: RangeMarker?) {
    if (range == null) {
      return
    }
    // The marker or file may change before the queued runnable runs, so openAndHighlight checks
    // them again.
    ApplicationManager.getApplication().invokeLater({ openAndHighlight(range, this) }, ModalityState.nonModal())
  }

  private fun clearPreviousHighlighters() {
    if (previousEditor != null) {
      for (highlighter in previousHighlighters) {
        // Each highlighter is removed from the editor it was added to, as recorded in
        // previousEditor.
        highlightManager.removeSegmentHighlighter( previousEditor!!, highlighter)
      }
    }
    // The list is emptied even when no editor was recorded.
    previousHighlighters.clear()
  }

  override fun dispose() {
    clearPreviousHighlighters()
  }

  private fun openAndHighlight(marker: RangeMarker, navigator: DuplicateNavigator) {
    val file = FileDocumentManager.getInstance().getFile(marker.document)
    // A marker made invalid by edits, or a file that is gone or invalid, ends the call without
    // opening anything.
    if (!marker.isValid || file == null || !file.isValid) {
      return
    }
    val descriptor = OpenFileDescriptor(navigator.project, file, marker.startOffset)
    // false means the editor is not focused, so focus stays where it was.
    val editor = FileEditorManager.getInstance(navigator.project).openTextEditor(descriptor, false)
    if (editor != null) {
      // Old highlights are cleared before previousEditor is replaced, so they are removed from the
      // editor that owns them.
      navigator.clearPreviousHighlighters()
      navigator.previousEditor = editor
      // hideByTextChange is false, so the highlight stays when the text is edited. New
      // highlighters go into previousHighlighters for the next clear.
      navigator.highlightManager.addRangeHighlight(editor,
                                                   marker.startOffset,
                                                   marker.endOffset,
                                                   EditorColors.SEARCH_RESULT_ATTRIBUTES,
                                                   false,
                                                   navigator.previousHighlighters)
    }
  }
}
