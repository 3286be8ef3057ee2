package app.layout.transform;

import app.editor.LayoutGraph;
import app.graphlayout.Layouter;
import app.layout.LayoutKeys;
import app.reflect.DataMap;
import app.reflect.NodeDataMap;

/**
 * Runs a core layouter with the edges marked in a map hidden: the filter of the marked edges
 * goes under the key of the {@link EdgeHiderStage}, which runs the core.
 */
class EdgeHidingModule extends ProviderModule {
    private final NodeDataMap hiddenEdges;

    EdgeHidingModule(Layouter core, NodeDataMap hiddenEdges) {
        // The core is wrapped so the hider stage runs it with the marked edges hidden.
        super(hider(core));
        this.hiddenEdges = hiddenEdges;
    }

    private static Layouter hider(Layouter core) {
        EdgeHiderStage stage = new EdgeHiderStage(new LayoutKeys());
        stage.addChild(core);
        return stage;
    }

    Object getKey() {
        return EdgeHiderStage.getEdgeHideKey();
    }

    DataMap createProvider(LayoutGraph graph) {
        // A new filter per graph, reading the same map of hidden edges.
        return new HiddenEdgeFilter(this, graph, hiddenEdges);
    }
}
