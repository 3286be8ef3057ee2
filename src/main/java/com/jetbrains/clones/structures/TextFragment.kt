package com.jetbrains.clones.structures

import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile

/**
 * A text range in a file.
 */
data class TextFragment(val file: VirtualFile, val range: TextRange) {
    /**
     * Zero-based first and last line of the range, read from the file's document; throws when the file has none.
     */
    val lines: IntRange
        get() {
            val document = FileDocumentManager.getInstance().getDocument(file)
                ?: throw IllegalStateException("No document for ${file.path}")
            // Zero-based, unlike the preview title, which adds one; a range within the first line
            // gives 0..0.
            return document.getLineNumber(range.startOffset)..document.getLineNumber(range.endOffset)
        }
}
