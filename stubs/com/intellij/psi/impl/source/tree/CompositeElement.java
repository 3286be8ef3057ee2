// Stand-in for the host IDE: an inner node of a parsed syntax tree; its text is the text of its leaves.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

public class CompositeElement extends TreeElement {
    private TreeElement myFirstChild;
    private TreeElement myLastChild;
    private int myLength;

    public CompositeElement(IElementType type) {
        super(type);
    }

    /** Appends a child; only while the tree is being built. */
    public void rawAddChild(TreeElement child) {
        child.myParent = this;
        child.myPrev = myLastChild;
        if (myLastChild == null) myFirstChild = child;
        else myLastChild.myNext = child;
        myLastChild = child;
    }

    @Override
    public ASTNode getFirstChildNode() {
        return myFirstChild;
    }

    @Override
    public ASTNode getLastChildNode() {
        return myLastChild;
    }

    @Override
    public int getTextLength() {
        return myLength;
    }

    @Override
    public CharSequence getChars() {
        StringBuilder text = new StringBuilder(myLength);
        for (TreeElement child = myFirstChild; child != null; child = child.myNext) text.append(child.getChars());
        return text;
    }

    @Override
    int computeOffsets(int start) {
        myStartOffset = start;
        int offset = start;
        for (TreeElement child = myFirstChild; child != null; child = child.myNext) offset = child.computeOffsets(offset);
        myLength = offset - start;
        return offset;
    }

    @Override
    public LeafElement findLeafElementAt(int offset) {
        if (offset < myStartOffset || offset >= myStartOffset + myLength) return null;
        for (TreeElement child = myFirstChild; child != null; child = child.myNext) {
            LeafElement leaf = child.findLeafElementAt(offset);
            if (leaf != null) return leaf;
        }
        return null;
    }
}
