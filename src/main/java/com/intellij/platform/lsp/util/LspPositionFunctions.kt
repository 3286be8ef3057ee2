@file:JvmName("LspPositionFunctions")

package com.intellij.platform.lsp.util

import com.intellij.openapi.editor.Document
import org.eclipse.lsp4j.Position

// The same conversions as in LspPositions.kt, in the plain call form that some callers use.

fun getLsp4jPosition(document: Document, offset: Int): Position = document.getLsp4jPosition(offset)

/**
 * Returns null where the position lies outside the text, the same as the extension form.
 */
fun getOffsetInDocument(document: Document, position: Position): Int? = document.getOffsetInDocument(position)
