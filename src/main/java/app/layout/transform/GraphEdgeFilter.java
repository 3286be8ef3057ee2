package app.layout.transform;

import app.editor.LayoutGraph;
import app.reflect.Node;
import app.util.DataProviderAdapter;

/**
 * An edge filter accepting those edges which are selected in the associated
 * graph.
 */
class GraphEdgeFilter extends DataProviderAdapter {
    private final LayoutGraph graph;

    private final EdgeFilterModule owner;

    /**
     * Creates a filter for the selected edges of <code>graph</code>.
     * 
     * @param graph
     *            the graph handling the edges.
     */
    GraphEdgeFilter(EdgeFilterModule owner, LayoutGraph graph) {
        this.owner = owner;
        this.graph = graph;
    }

    /**
     * Returns whether or not a particular edge is selected in the graph.
     */
    public boolean getBool(Object edge) {
        // The argument is cast to Node, so other types throw ClassCastException.
        return this.graph.isEdgeSelected((Node) edge);
    }
}
