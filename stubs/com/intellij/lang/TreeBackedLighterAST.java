// Stand-in for the host IDE API: a LighterAST over a full syntax tree; wrappers of one node are equal.
package com.intellij.lang;

import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class TreeBackedLighterAST extends LighterAST {
    private final FileASTNode myRoot;

    public TreeBackedLighterAST(FileASTNode root) {
        myRoot = root;
    }

    @Override
    public LighterASTNode getRoot() {
        return wrap(myRoot);
    }

    @Override
    public LighterASTNode getParent(LighterASTNode node) {
        ASTNode parent = unwrap(node).getTreeParent();
        return parent == null ? null : wrap(parent);
    }

    @Override
    public List<LighterASTNode> getChildren(LighterASTNode parent) {
        List<LighterASTNode> result = new ArrayList<>();
        for (ASTNode child = unwrap(parent).getFirstChildNode(); child != null; child = child.getTreeNext()) {
            result.add(wrap(child));
        }
        return result;
    }

    /** Leaves become token nodes, other nodes plain light nodes. */
    public static LighterASTNode wrap(ASTNode node) {
        return node instanceof LeafElement ? new TokenNodeWrapper(node) : new NodeWrapper(node);
    }

    public static ASTNode unwrap(LighterASTNode node) {
        return ((NodeWrapper) node).myNode;
    }

    private static class NodeWrapper implements LighterASTNode {
        final ASTNode myNode;

        NodeWrapper(ASTNode node) {
            myNode = node;
        }

        @Override
        public IElementType getTokenType() {
            return myNode.getElementType();
        }

        @Override
        public int getStartOffset() {
            return myNode.getStartOffset();
        }

        @Override
        public int getEndOffset() {
            return myNode.getStartOffset() + myNode.getTextLength();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof NodeWrapper && ((NodeWrapper) o).myNode == myNode;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(myNode);
        }

        @Override
        public String toString() {
            return myNode.toString();
        }
    }

    private static final class TokenNodeWrapper extends NodeWrapper implements LighterASTTokenNode {
        TokenNodeWrapper(ASTNode node) {
            super(node);
        }

        @Override
        public CharSequence getText() {
            return myNode.getChars();
        }
    }
}
