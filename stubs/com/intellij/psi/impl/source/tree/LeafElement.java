// Stand-in for the host IDE: a token of a parsed syntax tree, holding its own text.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;

public class LeafElement extends TreeElement {
    private final CharSequence myText;

    public LeafElement(IElementType type, CharSequence text) {
        super(type);
        myText = text;
    }

    @Override
    public CharSequence getChars() {
        return myText;
    }

    @Override
    public int getTextLength() {
        return myText.length();
    }

    @Override
    public LeafElement findLeafElementAt(int offset) {
        return offset >= myStartOffset && offset < myStartOffset + getTextLength() ? this : null;
    }
}
