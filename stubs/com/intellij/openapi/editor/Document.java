// Stand-in for the host IDE API: the editable text of a file, with line lookup and range markers.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

public interface Document extends UserDataHolder {
    String getText();

    default String getText(TextRange range) {
        return range.substring(getText());
    }

    CharSequence getCharsSequence();

    int getTextLength();

    int getLineCount();

    /** The zero-based line holding the offset. */
    int getLineNumber(int offset);

    int getLineStartOffset(int line);

    /** The offset of the line's end, before its line break. */
    int getLineEndOffset(int line);

    long getModificationStamp();

    boolean isWritable();

    void insertString(int offset, CharSequence text);

    void deleteString(int startOffset, int endOffset);

    void replaceString(int startOffset, int endOffset, CharSequence text);

    void setText(CharSequence text);

    RangeMarker createRangeMarker(int startOffset, int endOffset);

    default RangeMarker createRangeMarker(TextRange range) {
        return createRangeMarker(range.getStartOffset(), range.getEndOffset());
    }

    void addDocumentListener(DocumentListener listener);

    void removeDocumentListener(DocumentListener listener);
}
