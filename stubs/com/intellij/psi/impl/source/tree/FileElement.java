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

    /** After a new parse, keeps the old tree's nodes lying wholly in the text before or after the change, at their new offsets. */
    public FileElement keepNodes(FileElement old) {
        CharSequence before = old.getChars(), after = getChars();
        int common = Math.min(before.length(), after.length()), prefix = 0, suffix = 0;
        while (prefix < common && before.charAt(prefix) == after.charAt(prefix)) prefix++;
        while (suffix < common - prefix && before.charAt(before.length() - 1 - suffix) == after.charAt(after.length() - 1 - suffix)) suffix++;
        keepNodes(old, prefix, after.length() - suffix, after.length() - before.length());
        return finish();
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
