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
        // Length and offsets stay stale until finish(); the IDE's rawAddChildren updates them at
        // once.
        child.myParent = this;
        child.myPrev = myLastChild;
        if (myLastChild == null) myFirstChild = child;
        else myLastChild.myNext = child;
        myLastChild = child;
    }

    /** Puts in place of each outermost child lying wholly before prefixEnd, or from suffixStart on, the old node of its type and text. */
    void keepNodes(FileElement old, int prefixEnd, int suffixStart, int shift) {
        // From the end back: a node taken from the old tree links to new siblings, so the old tree is searched only before it.
        for (TreeElement child = myLastChild; child != null; child = child.myPrev) {
            int start = child.myStartOffset, length = child.getTextLength();
            int oldStart = start + length <= prefixEnd ? start : start >= suffixStart ? start - shift : -1;
            TreeElement same = oldStart < 0 ? null : old.findLeafElementAt(oldStart);
            while (same != null && same.myStartOffset == oldStart && same.getTextLength() <= length
                   && (same.getTextLength() < length || same.getElementType() != child.getElementType())) same = same.myParent;
            if (same != null && same.myStartOffset == oldStart && same.getTextLength() == length) {
                same.myParent = this;
                same.myPrev = child.myPrev;
                same.myNext = child.myNext;
                if (child.myPrev == null) myFirstChild = same;
                else child.myPrev.myNext = same;
                if (child.myNext == null) myLastChild = same;
                else child.myNext.myPrev = same;
                child = same;
            }
            else if (child instanceof CompositeElement) ((CompositeElement) child).keepNodes(old, prefixEnd, suffixStart, shift);
        }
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
