// Stand-in for the host IDE API: a highlighted range of an editor's document.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.colors.TextAttributesKey;

public interface RangeHighlighter extends RangeMarker {
    TextAttributesKey getTextAttributesKey();
}
