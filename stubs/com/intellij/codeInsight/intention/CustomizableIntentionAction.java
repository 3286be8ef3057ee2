// Stand-in for the host IDE API: an intention that highlights ranges while it is chosen.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public interface CustomizableIntentionAction {
    /** A range of the element's file to highlight with the given style. */
    record RangeToHighlight(PsiElement container, TextRange range, TextAttributesKey highlightKey) {
    }
}
