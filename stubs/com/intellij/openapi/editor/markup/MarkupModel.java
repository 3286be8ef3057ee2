// Stand-in for the host IDE API: the highlighters of an editor.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public interface MarkupModel {
    RangeHighlighter addRangeHighlighter(TextAttributesKey key, int startOffset, int endOffset);

    void removeHighlighter(RangeHighlighter highlighter);

    RangeHighlighter[] getAllHighlighters();
}
