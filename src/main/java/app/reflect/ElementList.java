package app.reflect;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of vertices.
 */
public class ElementList {
    private final List<Vertex> items = new ArrayList<>();

    public ElementList() {
    }

    /** Copies the vertices that the cursor has still to visit. */
    public ElementList(NodeCursor cursor) {
        // Consumes the cursor, which is no longer ok afterwards.
        for (; cursor.ok(); cursor.next()) {
            items.add(cursor.node());
        }
    }

    public void add(Element element) {
        // A cast: an Element that is not a Vertex throws ClassCastException.
        items.add((Vertex) element);
    }

    public int size() {
        return items.size();
    }

    /** Returns a cursor over a snapshot of this list. */
    public NodeCursor cursor() {
        return new VertexList(items);
    }

    /** The same as {@link #cursor()}. */
    public NodeCursor elements() {
        return cursor();
    }
}
