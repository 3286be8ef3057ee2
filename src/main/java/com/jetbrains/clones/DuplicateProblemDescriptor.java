/*
 * Carries a detected duplicate along with the standard inspection problem data, so code that
 * receives this descriptor can get back to the TextClone it reports. The element, message,
 * highlight type, quick fixes and on-the-fly flag are passed unchanged to ProblemDescriptorImpl;
 * only the clone is kept here.
 */
package com.jetbrains.clones;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ex.ProblemDescriptorImpl;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.jetbrains.clones.structures.TextClone;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DuplicateProblemDescriptor extends ProblemDescriptorImpl
{
    @NotNull private final TextClone myTextClone;

    public DuplicateProblemDescriptor(@NotNull PsiElement element,
                                      @Nullable TextRange rangeInElement,
                                      @NotNull @InspectionMessage String descriptionTemplate,
                                      @NotNull ProblemHighlightType highlightType,
                                      @NotNull TextClone textClone,
                                      boolean onTheFly,
                                      @NotNull LocalQuickFix... fixes)
    {
        // The same element is passed as both start and end of the problem, so the problem covers
        // that one element, narrowed to rangeInElement when one is given.
        super(element, element, descriptionTemplate, fixes, highlightType, false, rangeInElement, onTheFly);
        myTextClone = textClone;
    }

    @NotNull
    public TextClone getTextClone()
    {
        return myTextClone;
    }
}
