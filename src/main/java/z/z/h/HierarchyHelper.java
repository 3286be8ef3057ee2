package z.z.h;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.reflect.Graph;
import app.reflect.NodeCursor;
import app.reflect.Vertex;
import app.reflect.VertexList;
import z.reflect.Node;

/**
 * The grouping of the vertices of a graph: which vertices are group nodes and which group each
 * vertex lies in. It is kept in the graph's data store.
 */
public class HierarchyHelper {
    /**
     * The class itself is the data key, so a graph holds at most one grouping.
     */
    private static final Object KEY = HierarchyHelper.class;

    /**
     * Identity maps: vertices match by reference, never by equals.
     */
    private final Map<Node, Node> parents = new IdentityHashMap<>();
    private final Map<Node, Boolean> groups = new IdentityHashMap<>();

    /** Returns the grouping of the graph, or null when it has none. */
    public static HierarchyHelper forGraph(Graph graph) {
        Object o = graph.getData(KEY);
        return o instanceof HierarchyHelper ? (HierarchyHelper) o : null;
    }

    /** Returns the grouping of the graph, created on first use. */
    public static HierarchyHelper install(Graph graph) {
        HierarchyHelper h = forGraph(graph);
        if (h == null) {
            h = new HierarchyHelper();
            graph.putData(KEY, h);
        }
        return h;
    }

    /** False for null. */
    public boolean isGroupNode(Node n) {
        return n != null && groups.containsKey(n);
    }

    /**
     * Clearing the flag keeps the children's parent links; they still point to n.
     */
    public void setGroupNode(Node n, boolean group) {
        if (group) {
            groups.put(n, Boolean.TRUE);
        } else {
            groups.remove(n);
        }
    }

    /** Returns the group the vertex lies in, or null at the top. */
    public Node getParentNode(Node n) {
        return parents.get(n);
    }

    /** Puts the vertex into the group, which becomes a group node; null moves it to the top. */
    public void setParentNode(Node n, Node parent) {
        // The old parent keeps its group status when a vertex leaves it.
        if (parent == null) {
            parents.remove(n);
        } else {
            parents.put(n, parent);
            setGroupNode(parent, true);
        }
    }

    /** Returns the vertices that lie directly in the group, in graph order. */
    public NodeCursor getChildren(Node group) {
        List<Vertex> list = new ArrayList<>();
        if (group != null) {
            // Scans every vertex of the graph, so the cost grows with graph size, not group size.
            for (NodeCursor c = group.getGraph().nodes(); c.ok(); c.next()) {
                // Reference comparison, matching the identity maps.
                if (parents.get(c.node()) == group) {
                    list.add(c.node());
                }
            }
        }
        // Empty for a null group.
        return new VertexList(list);
    }

    /** Returns whether the vertex lies in the ancestor, at any depth. */
    public boolean contains(Node ancestor, Node n) {
        // Starts at n's parent, so a vertex never contains itself; parent links must not form a
        // cycle, or this never returns.
        for (Node p = parents.get(n); p != null; p = parents.get(p)) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }
}
