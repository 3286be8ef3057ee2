/*
 * Answers, for an edge, whether either of its end vertices is selected in the layout graph; any
 * key that is not a Node reads as false.
 */
package app.layout.transform;

import app.editor.LayoutGraph;
import app.reflect.Node;
import app.util.DataProviderAdapter;

/**
 * Accepts the edges with a selected end.
 */
class NodeEdgesProvider extends DataProviderAdapter {
    private final PolylineEdgeRouterConfig owner;
    private final LayoutGraph graph;

    NodeEdgesProvider(PolylineEdgeRouterConfig owner, LayoutGraph graph) {
        this.owner = owner;
        this.graph = graph;
    }

    /**
     * The target is only checked when the source is not selected.
     */
    public boolean getBool(Object edge) {
        return edge instanceof Node && (graph.isNodeSelected(((Node) edge).source())
                || graph.isNodeSelected(((Node) edge).target()));
    }
}
