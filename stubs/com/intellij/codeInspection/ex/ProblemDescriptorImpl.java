// Stand-in for the host IDE API: a problem between a start and an end element, optionally narrowed to a range.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;

public class ProblemDescriptorImpl implements ProblemDescriptor {
    private final PsiElement myStartElement;
    private final PsiElement myEndElement;
    private final String myDescriptionTemplate;
    private final LocalQuickFix[] myFixes;
    private final ProblemHighlightType myHighlightType;
    private final boolean myAfterEndOfLine;
    private final TextRange myRangeInElement;
    private final boolean myOnTheFly;

    public ProblemDescriptorImpl(PsiElement startElement, PsiElement endElement, String descriptionTemplate, LocalQuickFix[] fixes,
                                 ProblemHighlightType highlightType, boolean isAfterEndOfLine, TextRange rangeInElement,
                                 boolean onTheFly) {
        myStartElement = startElement;
        myEndElement = endElement;
        myDescriptionTemplate = descriptionTemplate;
        myFixes = fixes == null ? LocalQuickFix.EMPTY_ARRAY : fixes;
        myHighlightType = highlightType;
        myAfterEndOfLine = isAfterEndOfLine;
        myRangeInElement = rangeInElement;
        myOnTheFly = onTheFly;
    }

    @Override
    public PsiElement getPsiElement() {
        // The stub always returns the start element, while the host gives the common parent of the
        // start and end elements when they differ.
        return myStartElement;
    }

    @Override
    public PsiElement getStartElement() {
        return myStartElement;
    }

    @Override
    public PsiElement getEndElement() {
        return myEndElement;
    }

    @Override
    public TextRange getTextRangeInElement() {
        return myRangeInElement;
    }

    @Override
    public String getDescriptionTemplate() {
        return myDescriptionTemplate;
    }

    @Override
    public LocalQuickFix[] getFixes() {
        return myFixes;
    }

    @Override
    public ProblemHighlightType getHighlightType() {
        return myHighlightType;
    }

    @Override
    public boolean isAfterEndOfLine() {
        return myAfterEndOfLine;
    }

    @Override
    public boolean isOnTheFly() {
        return myOnTheFly;
    }

    @Override
    public int getLineNumber() {
        Document document = PsiDocumentManager.getInstance(myStartElement.getProject()).getDocument(myStartElement.getContainingFile());
        int offset = myStartElement.getTextRange().getStartOffset() + (myRangeInElement == null ? 0 : myRangeInElement.getStartOffset());
        return document == null ? 0 : document.getLineNumber(offset);
    }
}
