package app.layout.transform;

import app.graph.Graph;
import app.layout.routing.Kinds;
import app.layout.routing.Modes;
import app.layout.routing.NodeSpacing;
import app.util.GraphUtils;

/**
 * Stage that applies a node spacing setting to the graph created from the category.
 */
class NodeSpacingLayer extends AbstractLayoutStage {
    protected void applyLayout() {
        super.applyLayout();
        // The same kind is used in both directions, giving one uniform spacing of value 1.
        NodeSpacing spacing = new NodeSpacing(Kinds.UNIFORM, Kinds.UNIFORM);
        spacing.setMode(Modes.DEFAULT);
        spacing.setValue(1);
        Graph graph = GraphUtils.createGraph(category);
        apply(graph, spacing);
    }
}
