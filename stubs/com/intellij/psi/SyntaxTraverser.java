// Stand-in for the host IDE API: a pre-order walk of a syntax tree; expandAndFilter prunes, filter only hides.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public final class SyntaxTraverser<T> implements Iterable<T> {
    private final List<T> myRoots;
    private final Condition<? super T> myExpand;
    private final Condition<? super T> myFilter;

    private SyntaxTraverser(List<T> roots, Condition<? super T> expand, Condition<? super T> filter) {
        myRoots = roots;
        myExpand = expand;
        myFilter = filter;
    }

    public static SyntaxTraverser<ASTNode> astTraverser() {
        return new SyntaxTraverser<>(List.of(), node -> true, node -> true);
    }

    public static SyntaxTraverser<ASTNode> astTraverser(ASTNode root) {
        return astTraverser().withRoot(root);
    }

    public SyntaxTraverser<T> withRoot(T root) {
        return new SyntaxTraverser<>(root == null ? List.of() : List.of(root), myExpand, myFilter);
    }

    /** Nodes failing the condition are neither returned nor entered. */
    public SyntaxTraverser<T> expandAndFilter(Condition<? super T> condition) {
        Condition<? super T> expand = myExpand;
        return new SyntaxTraverser<>(myRoots, t -> expand.value(t) && condition.value(t), myFilter);
    }

    /** Nodes failing the condition are not returned, but their children still are. */
    public SyntaxTraverser<T> filter(Condition<? super T> condition) {
        Condition<? super T> filter = myFilter;
        return new SyntaxTraverser<>(myRoots, myExpand, t -> filter.value(t) && condition.value(t));
    }

    @SuppressWarnings("unchecked")
    private List<T> children(T node) {
        List<T> result = new ArrayList<>();
        for (ASTNode child = ((ASTNode) node).getFirstChildNode(); child != null; child = child.getTreeNext()) result.add((T) child);
        return result;
    }

    /**
     * The whole walk runs at once into a list, and iterator() runs it again on each call; the
     * platform's traverser walks lazily as it is iterated.
     */
    public List<T> toList() {
        List<T> result = new ArrayList<>();
        Deque<T> stack = new ArrayDeque<>();
        for (int i = myRoots.size() - 1; i >= 0; i--) stack.push(myRoots.get(i));
        while (!stack.isEmpty()) {
            T node = stack.pop();
            if (!myExpand.value(node)) continue;
            if (myFilter.value(node)) result.add(node);
            List<T> children = children(node);
            for (int i = children.size() - 1; i >= 0; i--) stack.push(children.get(i));
        }
        return result;
    }

    @Override
    public Iterator<T> iterator() {
        return toList().iterator();
    }
}
