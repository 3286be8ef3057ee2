/*
 * A cursor over a private copy of the given vertices, with one position shared by every method:
 * all four tests ask whether the position is before the end, all three reads return the vertex
 * there or null, and both steps move it on by one.
 */
package app.reflect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A snapshot of vertices with a {@link NodeCursor} over it.
 */
public class VertexList implements NodeCursor {
    private final List<Vertex> items;
    private int pos;

    public VertexList(Collection<? extends Vertex> items) {
        // Copied, so later changes to the given collection do not reach this cursor.
        this.items = new ArrayList<>(items);
    }

    public boolean ok() { return pos < items.size(); }
    public boolean valid() { return ok(); }
    public boolean hasNext() { return ok(); }
    public boolean hasMore() { return ok(); }
    public Vertex node() { return ok() ? items.get(pos) : null; }
    public Vertex current() { return node(); }
    public Vertex nextNode() { return node(); }
    /**
     * No bound check: past the end, ok() stays false and node() returns null.
     */
    public void next() { pos++; }
    public void advance() { pos++; }
    public void reset() { pos = 0; }
    public int size() { return items.size(); }
}
