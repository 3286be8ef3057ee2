// Stand-in for the host IDE API: a text range of a document that moves with its edits.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

public interface RangeMarker extends UserDataHolder {
    Document getDocument();

    int getStartOffset();

    int getEndOffset();

    boolean isValid();

    void dispose();

    default TextRange getTextRange() {
        return new TextRange(getStartOffset(), getEndOffset());
    }
}
