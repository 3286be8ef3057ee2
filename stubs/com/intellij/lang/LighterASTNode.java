// Stand-in for the host IDE API: a light syntax-tree node (type and offsets); children come from its LighterAST.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface LighterASTNode {
    IElementType getTokenType();

    int getStartOffset();

    int getEndOffset();

    default int getTextLength() {
        return getEndOffset() - getStartOffset();
    }
}
