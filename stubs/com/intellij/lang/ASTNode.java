// Stand-in for the host IDE API: a node of a file's syntax tree.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface ASTNode {
    ASTNode[] EMPTY_ARRAY = new ASTNode[0];

    IElementType getElementType();

    String getText();

    CharSequence getChars();

    int getStartOffset();

    int getTextLength();

    TextRange getTextRange();

    ASTNode getTreeParent();

    ASTNode getFirstChildNode();

    ASTNode getLastChildNode();

    ASTNode getTreeNext();

    ASTNode getTreePrev();

    /** The children whose type is in the filter; all children when the filter is null. */
    ASTNode[] getChildren(TokenSet filter);

    PsiElement getPsi();
}
