package app.reflect;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of elements (vertices) in the order they were added, with cursors over snapshots of it.
 */
public class ElementList {
    private final List<Vertex> items = new ArrayList<>();

    public ElementList() {
    }

    /** Takes the remaining vertices of the cursor. */
    public ElementList(NodeCursor c) {
        for (; c.ok(); c.next()) {
            items.add(c.node());
        }
    }

    public void add(Element e) {
        items.add((Vertex) e);
    }

    public int size() {
        return items.size();
    }

    public NodeCursor cursor() {
        return new VertexList(items);
    }

    public NodeCursor elements() {
        return cursor();
    }
}
