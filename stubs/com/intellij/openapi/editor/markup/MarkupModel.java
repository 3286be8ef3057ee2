// Stand-in for the host IDE API: the highlighters of a document, which every editor of the document paints.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.Document;

public interface MarkupModel {
    Document getDocument();

    RangeHighlighter addRangeHighlighter(int startOffset, int endOffset, int layer, TextAttributes textAttributes);

    void removeHighlighter(RangeHighlighter highlighter);

    RangeHighlighter[] getAllHighlighters();
}
