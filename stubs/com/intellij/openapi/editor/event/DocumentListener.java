// Stand-in for the host IDE API: told after each change of a document.
package com.intellij.openapi.editor.event;

/**
 * This stub has no beforeDocumentChange, unlike the host's listener; only documentChanged is
 * called, after the change.
 */
public interface DocumentListener {
    default void documentChanged(DocumentEvent event) {
    }
}
