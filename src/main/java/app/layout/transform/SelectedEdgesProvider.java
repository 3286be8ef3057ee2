/*
 * Answers whether an edge itself is selected in the layout graph; any key that is not a Node reads
 * as false.
 */
package app.layout.transform;

import app.editor.LayoutGraph;
import app.reflect.Node;
import app.util.DataProviderAdapter;

/**
 * Accepts the selected edges of the graph.
 */
class SelectedEdgesProvider extends DataProviderAdapter {
    private final PolylineEdgeRouterConfig owner;
    private final LayoutGraph graph;

    SelectedEdgesProvider(PolylineEdgeRouterConfig owner, LayoutGraph graph) {
        this.owner = owner;
        this.graph = graph;
    }

    /**
     * Only the edge's own selection counts here; the selection of its ends plays no part.
     */
    public boolean getBool(Object edge) {
        return edge instanceof Node && graph.isEdgeSelected((Node) edge);
    }
}
