package com.intellij.platform.lsp.impl.highlightingCommon

import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.TextRange
import org.jetbrains.annotations.Contract

/**
 * A highlighted range of a document, as last computed from a server's answer.
 */
data class LspCachedHighlighting<T>(val textRange: TextRange, val highlightingInfo: T)

/**
 * A change of a document's text: [oldLength] characters at [offset] replaced by [newLength] characters.
 */
data class PendingEdit(val offset: Int, val oldLength: Int, val newLength: Int)

/**
 * Returns the highlightings with all [edits] applied to their ranges, or [highlightings] itself if there are no edits.
 *
 * A range located before an edit is kept unchanged, and a range located after it is shifted.
 *
 * If [deleteTouched] is set, any other range is removed. Otherwise, a range that contains the edit
 * is grown or shrunk accordingly, and a range that only partly overlaps the edit is removed.
 */
@Contract(pure = true)
fun <T> applyPendingEdits(
  highlightings: List<LspCachedHighlighting<T>>,
  edits: Collection<PendingEdit>,
  deleteTouched: Boolean,
): List<LspCachedHighlighting<T>> {
  // With no edits the same list instance is returned, not a copy.
  if (edits.isEmpty()) return highlightings
  val newHighlightings = highlightings.toMutableList()
  for (edit in edits) {
    ProgressManager.checkCanceled()
    applyPendingEdit(newHighlightings, edit, deleteTouched)
  }
  return newHighlightings
}

private fun <T> applyPendingEdit(
  highlightings: MutableList<LspCachedHighlighting<T>>,
  edit: PendingEdit,
  deleteTouched: Boolean,
) {
  // A list iterator lets each entry be replaced or removed in place during the pass.
  val iterator = highlightings.listIterator()
  while (iterator.hasNext()) {
    val highlighting = iterator.next()
    val range = highlighting.textRange
    // End offset of the replaced text before the edit.
    val editEndOffset = edit.offset + edit.oldLength
    when {
      // The edit starts after the range (or at its end, unless touched ranges are deleted): the range is kept unchanged.
      (if (deleteTouched) edit.offset > range.endOffset
      else edit.offset >= range.endOffset) ->
        continue
      // The edit ends before the range: the range is shifted by the length difference.
      (if (deleteTouched) editEndOffset < range.startOffset
      else editEndOffset <= range.startOffset) -> {
        // Example: range [10,20) with 2 chars at offset 5 replaced by 6 becomes [14,24).
        val shiftedRange = range.shiftRight(edit.newLength - edit.oldLength)
        iterator.set(LspCachedHighlighting(
          shiftedRange,
          highlighting.highlightingInfo,
        ))
      }
      // Touched ranges are removed.
      deleteTouched -> iterator.remove()
      // The edit lies within the range: the range is grown or shrunk by the length difference.
      edit.offset >= range.startOffset && editEndOffset <= range.endOffset -> {
        // Only the end moves. Example: range [10,20) with 3 chars at offset 12 replaced by 1
        // becomes [10,18).
        val resizedRange = range.grown(edit.newLength - edit.oldLength)
        iterator.set(LspCachedHighlighting(
          resizedRange,
          highlighting.highlightingInfo,
        ))
      }
      // The edit partly overlaps the range: the range is removed.
      else -> iterator.remove()
    }
  }
}
