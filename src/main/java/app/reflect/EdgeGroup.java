package app.reflect;

/**
 * The edges of a group, with the edge that stands for the whole group.
 */
public class EdgeGroup {
    private final NodeList edges;
    private final Node parent;

    public EdgeGroup(NodeList edges, Node parent) {
        this.edges = edges;
        this.parent = parent;
    }

    /**
     * Counts the edges now, which may differ from the size of an earlier snapshot.
     */
    public int size() {
        return edges.size();
    }

    /** Returns a cursor over a snapshot of the edges. */
    public EdgeCursor edges() {
        // Copied, so the returned cursor does not follow later changes to the group.
        java.util.List<Node> list = new java.util.ArrayList<>();
        for (NodeList.NodeCursor c = edges.edges(); c.hasNext(); c.advance()) {
            list.add(c.next());
        }
        return new EdgeList(list);
    }

    /** Returns the edge that stands for the group. */
    public Node getParentEdge() {
        return parent;
    }
}
