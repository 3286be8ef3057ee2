/*
 * Copies the given edges at construction, so later changes to that collection don't affect this
 * cursor.
 */
package app.reflect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A snapshot of edges with a {@link NodeCursor2} over it.
 */
public class EdgeList implements NodeCursor2 {
    private final List<Node> items;
    /**
     * Every cursor method shares this one position: next and advance both step it, and reset
     * returns it to the first edge.
     */
    private int pos;

    public EdgeList(Collection<? extends Node> items) {
        this.items = new ArrayList<>(items);
    }

    public boolean ok() { return pos < items.size(); }
    public boolean valid() { return ok(); }
    public boolean hasNext() { return ok(); }
    public boolean hasMore() { return ok(); }
    /**
     * Past the end this returns null: with two edges, after two steps ok is false and edge is
     * null.
     */
    public Node edge() { return ok() ? items.get(pos) : null; }
    public Node current() { return edge(); }
    public Node node() { return edge(); }
    public void next() { pos++; }
    public void advance() { pos++; }
    public void reset() { pos = 0; }
    public int size() { return items.size(); }
}
