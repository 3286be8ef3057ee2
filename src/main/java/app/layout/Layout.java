package app.layout;

import java.util.ArrayList;
import java.util.List;

import app.geom.Point2D;
import app.geom.Rect2D;
import app.reflect.DataMap;
import app.reflect.Node;
import app.reflect.NodeChain;
import app.reflect.NodeCursor;
import app.reflect.Vertex;
import app.reflect.VertexCursor;

/**
 * The graph of one routing run, under the names the connector steps use.
 */
public class Layout extends LayoutGraph {
    public Vertex[] vertices() {
        List<Vertex> list = new ArrayList<>();
        // This is a snapshot of the vertices at the time of the call.
        for (NodeCursor c = nodes(); c.ok(); c.next()) {
            list.add(c.node());
        }
        return list.toArray(new Vertex[0]);
    }

    public Rect2D bounds(Vertex v) {
        return getBounds(v);
    }

    /** Returns a copy of the edge's path from its source to its target, ends included. */
    public NodeChain pathOf(Node e) {
        return getPath(e);
    }

    public DataMap get(Object key) {
        return getDataMap(key);
    }

    public VertexCursor vertexCursor() {
        // The cursor walks a snapshot, so vertices added or removed later are not seen.
        final Vertex[] all = vertices();
        return new VertexCursor() {
            private int pos;

            public boolean hasNext() { return pos < all.length; }
            // Past the end, this returns null instead of throwing.
            public Vertex vertex() { return hasNext() ? all[pos] : null; }
            public void advance() { pos++; }
        };
    }

    /** Returns the point where edges meet at the vertex: its center. */
    public Point2D anchor(Vertex v) {
        return getCenter(v);
    }
}
