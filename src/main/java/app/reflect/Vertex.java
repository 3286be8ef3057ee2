package app.reflect;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertex of a {@link Graph}. Its edges are kept in the order they were added.
 */
public class Vertex implements z.reflect.Node, Element, GraphNode {
    Graph graph;
    int index;
    /**
     * Node.nextOutEdge walks this list by position, so its order is the out-edge order.
     */
    final List<Node> outEdges = new ArrayList<>();
    final List<Node> inEdges = new ArrayList<>();

    Vertex(Graph graph, int index) {
        this.graph = graph;
        this.index = index;
    }

    /** Returns the dense index of this vertex, in [0, graph.nodeCount()). */
    public int index() {
        return index;
    }

    public int id() {
        // The same number as index().
        return index;
    }

    public Graph getGraph() {
        return graph;
    }

    /** Returns a cursor over all edges at this vertex: out-edges first, then in-edges. */
    public NodeCursor2 edges() {
        // A new list on each call, in which a self-loop appears once.
        List<Node> all = new ArrayList<>(outEdges);
        for (Node e : inEdges) {
            // A self-loop is already among the out-edges.
            if (e.source != this) all.add(e);
        }
        return new EdgeList(all);
    }

    public NodeCursor2 nodes() {
        return edges();
    }

    /** Returns the first out-edge of this vertex, or null when there is none. */
    public Node firstOutEdge() {
        return outEdges.isEmpty() ? null : outEdges.get(0);
    }

    public NodeList.NodeCursor outEdges() {
        // Copied twice over, so edges may be added or removed while the cursor is walked.
        return new NodeList(outEdges).edges();
    }

    public NodeList.NodeCursor inEdges() {
        return new NodeList(inEdges).edges();
    }

    public String toString() {
        return "v" + index;
    }
}
