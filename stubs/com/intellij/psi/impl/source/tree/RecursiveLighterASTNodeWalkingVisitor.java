// Stand-in for the host IDE API: visits a light syntax tree depth-first; visitNode descends into the children.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.LighterAST;
import com.intellij.lang.LighterASTNode;

public abstract class RecursiveLighterASTNodeWalkingVisitor {
    private final LighterAST myAst;

    protected RecursiveLighterASTNodeWalkingVisitor(LighterAST ast) {
        myAst = ast;
    }

    public void visitNode(LighterASTNode element) {
        for (LighterASTNode child : myAst.getChildren(element)) {
            visitNode(child);
        }
    }
}
