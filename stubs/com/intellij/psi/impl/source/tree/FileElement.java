// Stand-in for the host IDE: the root of a parsed file; call finish() once the children are added.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.FileASTNode;
import com.intellij.lang.LighterAST;
import com.intellij.lang.TreeBackedLighterAST;
import com.intellij.psi.tree.IElementType;

public class FileElement extends CompositeElement implements FileASTNode {
    private CharSequence myText;

    public FileElement(IElementType type) {
        super(type);
    }

    /** Fixes the offsets of the whole tree. */
    public FileElement finish() {
        computeOffsets(0);
        myText = super.getChars().toString();
        return this;
    }

    @Override
    public CharSequence getChars() {
        return myText != null ? myText : super.getChars();
    }

    @Override
    public LighterAST getLighterAST() {
        return new TreeBackedLighterAST(this);
    }
}
