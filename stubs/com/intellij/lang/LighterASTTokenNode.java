// Stand-in for the host IDE API: a light syntax-tree leaf (a token) with its text.
package com.intellij.lang;

public interface LighterASTTokenNode extends LighterASTNode {
    CharSequence getText();
}
