package com.intellij.platform.lsp.util

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range

/**
 * The LSP position (line, UTF-16 character) of [offset], which is clamped to the document text.
 */
fun Document.getLsp4jPosition(offset: Int): Position {
  val text = charsSequence
  val end = offset.coerceIn(0, text.length)
  var line = 0
  var lineStart = 0
  for (i in 0 until end) {
    if (text[i] == '\n') {
      line++
      lineStart = i + 1
    }
  }
  // The character is the count of chars since the last '\n'. In "ab\ncd", offset 4 gives (1, 1).
  return Position(line, end - lineStart)
}

/**
 * The document offset of [position], or null if its line or character lies outside the document text.
 */
fun Document.getOffsetInDocument(position: Position): Int? {
  if (position.line < 0 || position.character < 0) return null
  val text = charsSequence
  var lineStart = 0
  for (line in 0 until position.line) {
    val lineEnd = indexOfLineEnd(text, lineStart)
    // The text ended before the requested line.
    if (lineEnd == text.length) return null
    lineStart = lineEnd + 1
  }
  val offset = lineStart + position.character
  // The character may equal the line length (end of line) but not pass it. In "ab\ncd", (0, 2)
  // gives 2 and (0, 3) gives null.
  return if (offset <= indexOfLineEnd(text, lineStart)) offset else null
}

/**
 * The document range of [range], or null if either end lies outside the document text.
 */
fun Document.getRangeInDocument(range: Range): TextRange? {
  val start = getOffsetInDocument(range.start) ?: return null
  val end = getOffsetInDocument(range.end) ?: return null
  // A range whose end comes before its start is refused.
  return if (start <= end) TextRange(start, end) else null
}

private fun indexOfLineEnd(text: CharSequence, from: Int): Int {
  var i = from
  while (i < text.length && text[i] != '\n') i++
  return i
}
