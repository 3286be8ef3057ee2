// Stand-in for the host IDE: a node of a parsed syntax tree; offsets are fixed once the file node is complete.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.PsiElementImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeElement implements ASTNode {
    private final IElementType myType;
    CompositeElement myParent;
    TreeElement myNext;
    TreeElement myPrev;
    int myStartOffset;
    private PsiElement myPsi;

    protected TreeElement(IElementType type) {
        myType = type;
    }

    @Override
    public IElementType getElementType() {
        return myType;
    }

    @Override
    public int getStartOffset() {
        // Stale until the file's finish() runs; the IDE works out the offset from the tree on each
        // call.
        return myStartOffset;
    }

    @Override
    public TextRange getTextRange() {
        return new TextRange(myStartOffset, myStartOffset + getTextLength());
    }

    @Override
    public String getText() {
        return getChars().toString();
    }

    @Override
    public CompositeElement getTreeParent() {
        return myParent;
    }

    @Override
    public ASTNode getTreeNext() {
        return myNext;
    }

    @Override
    public ASTNode getTreePrev() {
        return myPrev;
    }

    @Override
    public ASTNode getFirstChildNode() {
        return null;
    }

    @Override
    public ASTNode getLastChildNode() {
        return null;
    }

    @Override
    public ASTNode[] getChildren(TokenSet filter) {
        List<ASTNode> result = new ArrayList<>();
        for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
            if (filter == null || filter.contains(child.getElementType())) result.add(child);
        }
        return result.toArray(EMPTY_ARRAY);
    }

    /** The file node at the top of this tree, or null while the node is detached. */
    public FileElement getFileElement() {
        TreeElement node = this;
        while (node.myParent != null) node = node.myParent;
        return node instanceof FileElement ? (FileElement) node : null;
    }

    @Override
    public synchronized PsiElement getPsi() {
        if (myPsi == null) myPsi = createPsi();
        return myPsi;
    }

    protected PsiElement createPsi() {
        return new PsiElementImpl(this);
    }

    public void setPsi(PsiElement psi) {
        myPsi = psi;
    }

    /** Sets the offsets of this subtree, starting at start; returns the end offset. */
    int computeOffsets(int start) {
        myStartOffset = start;
        return start + getTextLength();
    }

    /** The leaf holding the offset within this subtree, or null. */
    public LeafElement findLeafElementAt(int offset) {
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + myType + ")" + getTextRange();
    }
}
