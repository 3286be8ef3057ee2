package app.reflect;

import java.util.List;

/**
 * An edge of a {@link Graph}, from its source to its target vertex.
 */
public class Node implements z.reflect.Edge, app.graph.Edge, app.graphlayout.EdgeHandle {
    Graph graph;
    int index;
    Vertex source;
    Vertex target;
    boolean hidden;

    Node(Graph graph, int index, Vertex source, Vertex target) {
        this.graph = graph;
        this.index = index;
        this.source = source;
        this.target = target;
    }

    public Vertex source() {
        return source;
    }

    public Vertex target() {
        return target;
    }

    /** Returns the dense index of this edge, in [0, graph.edgeCount()). */
    public int index() {
        return index;
    }

    /** Returns the end of this edge that is not the given one. */
    public Vertex other(Vertex v) {
        // Any vertex other than the source yields the source; for a self-loop both ends are the
        // same vertex.
        return v == source ? target : source;
    }

    public GraphNode opposite(GraphNode v) {
        return v == source ? target : source;
    }

    public boolean isSelfLoop() {
        return source == target;
    }

    /** Returns the next out-edge of the same source, or null at the end. */
    public Node nextOutEdge() {
        // Finds this edge with indexOf, which matches by identity here, so each call is linear in
        // the out-degree and an edge not in the list gives null.
        List<Node> out = source.outEdges;
        int i = out.indexOf(this);
        return i >= 0 && i + 1 < out.size() ? out.get(i + 1) : null;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Returns the vertex a walk over this edge reaches: the target. */
    public Element element() {
        return target;
    }

    /** Returns the next edge in the graph's edge order, or null at the end. */
    public Node next() {
        // An edge without a graph has no successor, rather than failing.
        if (graph == null) return null;
        // Relies on each edge's index being its position in graph.edgeList.
        int i = index + 1;
        return i < graph.edgeList.size() ? graph.edgeList.get(i) : null;
    }

    public Graph getGraph() {
        return graph;
    }

    public String toString() {
        // E.g. "e3(v0->v2)".
        return "e" + index + "(" + source + "->" + target + ")";
    }
}
