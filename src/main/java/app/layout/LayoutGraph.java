package app.layout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.geom.Point2D;
import app.geom.Rect2D;
import app.reflect.DataMap;
import app.reflect.DataProvider;
import app.reflect.Graph;
import app.reflect.GraphNode;
import app.reflect.Node;
import app.reflect.NodeChain;
import app.reflect.Vertex;

/**
 * The geometry of a graph as the edge routers see it: the bounds of each vertex and the path of
 * each edge, from its source point over its bends to its target point. An edge without a path
 * runs straight between the centers of its ends.
 */
public class LayoutGraph extends Graph {
    /**
     * A vertex without an entry reads as an empty box at the origin. Stored paths hold both ends.
     */
    private final Map<GraphNode, Rect2D> bounds = new HashMap<>();
    private final Map<Node, NodeChain> paths = new HashMap<>();

    public void setBounds(GraphNode v, Rect2D r) {
        bounds.put(v, r);
    }

    /** Returns the bounds of a vertex; a vertex without bounds is an empty box at (0, 0). */
    public Rect2D getBounds(GraphNode v) {
        Rect2D r = bounds.get(v);
        return r != null ? r : new Rect2D(0, 0, 0, 0);
    }

    public Point2D getCenter(GraphNode v) {
        return getBounds(v).getCenter();
    }

    /** Returns a copy of the edge's path, ends included. */
    public NodeChain getPath(Node e) {
        NodeChain p = paths.get(e);
        // Callers get a copy, so editing it leaves the stored path unchanged until it is set
        // again.
        if (p != null) return new NodeChain(p);
        // The straight path is built fresh from the current centers and is not stored.
        NodeChain straight = new NodeChain();
        straight.add(getCenter(e.source()));
        straight.add(getCenter(e.target()));
        return straight;
    }

    /** Sets the edge's path, ends included; fewer than two points make it run straight. */
    public void setPath(Node e, List path) {
        // Removing the stored path makes the edge follow its vertices' centers again.
        if (path == null || path.size() < 2) paths.remove(e);
        else paths.put(e, new NodeChain(path));
    }

    public Point2D getSourcePoint(Node e) {
        return (Point2D) getPath(e).get(0);
    }

    public void setSourcePoint(Node e, Point2D p) {
        // For an edge without a stored path, this stores a two-point path. The other end is fixed
        // at the center as it is now.
        NodeChain path = getPath(e);
        path.set(0, p);
        paths.put(e, path);
    }

    public Point2D getTargetPoint(Node e) {
        NodeChain path = getPath(e);
        return (Point2D) path.get(path.size() - 1);
    }

    public void setTargetPoint(Node e, Point2D p) {
        NodeChain path = getPath(e);
        path.set(path.size() - 1, p);
        paths.put(e, path);
    }

    /** Returns the inner points of the edge's path. */
    public Bend[] getBends(Node e) {
        NodeChain path = getPath(e);
        // A two-point path has no bends.
        Bend[] bends = new Bend[path.size() - 2];
        for (int i = 0; i < bends.length; i++) {
            bends[i] = new Bend((Point2D) path.get(i + 1));
        }
        return bends;
    }

    public SegmentMetrics getEdgeMetrics(Node e) {
        return new SegmentMetrics(getPath(e));
    }

    public NodeMetrics getNodeMetrics(GraphNode v) {
        return new NodeMetrics(getBounds(v));
    }

    /** Returns the data provider stored under the key, or null. */
    public DataProvider getData(Object key) {
        Object value = super.getData(key);
        // A stored value that is not a DataProvider is passed over for the data map under the same
        // key.
        return value instanceof DataProvider ? (DataProvider) value : getDataMap(key);
    }

    public void removeVertex(Vertex v) {
        super.removeVertex(v);
        // The bounds entry goes together with the vertex.
        bounds.remove(v);
    }

    public void removeNode(Node e) {
        super.removeNode(e);
        // The stored path goes together with the edge.
        paths.remove(e);
    }
}
