// Stand-in for the host IDE API: a problem found by an inspection: where it is, its text and its fixes.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
    PsiElement getPsiElement();

    PsiElement getStartElement();

    PsiElement getEndElement();

    /** The problem's range inside getPsiElement(), or null for the whole element. */
    TextRange getTextRangeInElement();

    String getDescriptionTemplate();

    LocalQuickFix[] getFixes();

    ProblemHighlightType getHighlightType();

    boolean isAfterEndOfLine();

    boolean isOnTheFly();

    /** The zero-based line of the problem's start. */
    int getLineNumber();
}
