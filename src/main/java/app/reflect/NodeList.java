package app.reflect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list of edges.
 */
public class NodeList {
    private final List<Node> items = new ArrayList<>();

    /**
     * A cursor over an edge list: {@link #next()} reads the current edge without moving,
     * {@link #advance()} moves on.
     */
    public interface NodeCursor {
        /**
         * Inside NodeList the name NodeCursor means this nested cursor, not app.reflect.NodeCursor
         * over vertices.
         */
        boolean hasNext();

        Node next();

        void advance();

        int size();
    }

    public NodeList() {
    }

    /** Copies the edges that the cursor has still to visit. */
    public NodeList(NodeCursor2 cursor) {
        // Leaves the cursor at its end; reset it before walking it again.
        for (; cursor.ok(); cursor.next()) {
            items.add(cursor.edge());
        }
    }

    NodeList(Collection<? extends Node> edges) {
        // Copies the edges, so the list does not follow later changes to the collection.
        items.addAll(edges);
    }

    public void add(Node edge) {
        items.add(edge);
    }

    public void remove(Node edge) {
        // Removes only the first occurrence, matched by identity; an absent edge is ignored.
        items.remove(edge);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** Returns the last edge, or null when the list is empty. */
    public Node lastEdge() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    /** Returns a cursor over a snapshot of the edges. */
    public NodeCursor2 nodes() {
        return new EdgeList(items);
    }

    /** Returns a cursor over a snapshot of this list. */
    public NodeCursor edges() {
        // Later adds and removes do not reach the cursor; past the end next() gives null.
        final List<Node> snapshot = new ArrayList<>(items);
        return new NodeCursor() {
            private int pos;

            public boolean hasNext() { return pos < snapshot.size(); }
            public Node next() { return pos < snapshot.size() ? snapshot.get(pos) : null; }
            public void advance() { pos++; }
            public int size() { return snapshot.size(); }
        };
    }
}
