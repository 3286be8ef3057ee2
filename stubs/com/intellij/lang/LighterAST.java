// Stand-in for the host IDE API: a light syntax tree: a root and the children of each node.
package com.intellij.lang;

import java.util.List;

public abstract class LighterAST {
    public abstract LighterASTNode getRoot();

    public abstract LighterASTNode getParent(LighterASTNode node);

    public abstract List<LighterASTNode> getChildren(LighterASTNode parent);
}
