// Stand-in for the host IDE API: an element of a file's program structure, backed by an AST node.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;

public interface PsiElement {
    PsiElement[] EMPTY_ARRAY = new PsiElement[0];

    Project getProject();

    Language getLanguage();

    PsiElement getParent();

    PsiElement[] getChildren();

    PsiElement getFirstChild();

    PsiElement getNextSibling();

    PsiFile getContainingFile();

    TextRange getTextRange();

    int getTextOffset();

    int getTextLength();

    String getText();

    ASTNode getNode();

    boolean isValid();

    void accept(PsiElementVisitor visitor);
}
