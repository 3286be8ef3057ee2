package app.layout.grouping;

import app.layout.LayoutGraph;
import app.reflect.GraphNode;
import app.reflect.NodeShape;

/**
 * The grouping hierarchy of a layout graph. The layout graphs of the edge routers are flat: no
 * vertex holds others, so no vertex is a group node and none has a parent.
 */
public class NodeLookup {
    protected final LayoutGraph graph;

    public NodeLookup(LayoutGraph graph) {
        this.graph = graph;
    }

    /** Returns whether the graph has a grouping hierarchy. */
    public static boolean supports(LayoutGraph graph) {
        // No graph is reported as having a grouping hierarchy.
        return false;
    }

    /** Returns whether the vertex is a group node. */
    public boolean canMove(GraphNode v) {
        // A vertex is a group node exactly when shapeOf gives a non-empty shape, so subclasses
        // change this through shapeOf.
        return !shapeOf(v).isEmpty();
    }

    /** Returns the vertices the group node holds. */
    public NodeShape shapeOf(GraphNode v) {
        return new NodeShape();
    }

    /**
     * No vertex has a parent in a flat graph.
     */
    public GraphNode parentOf(GraphNode v) {
        return null;
    }
}
