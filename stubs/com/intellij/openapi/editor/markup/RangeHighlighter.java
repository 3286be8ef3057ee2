// Stand-in for the host IDE API: a highlighted range of a document, moving with its edits.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.RangeMarker;

public interface RangeHighlighter extends RangeMarker {
    int getLayer();

    TextAttributes getTextAttributes();

    Object getErrorStripeTooltip();

    void setErrorStripeTooltip(Object tooltip);
}
