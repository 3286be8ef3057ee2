package com.jetbrains.clones.toolwindow

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.RangeMarker

/**
 * A row of the duplicates list: the fragment's range in its document and the row's text.
 * Disposing it releases the range marker.
 */
class DuplicateInfo(val range: RangeMarker, val description: String) : Disposable {
    /**
     * The disposed marker no longer tracks edits; call this once the row is gone.
     */
    override fun dispose() {
        range.dispose()
    }
}
