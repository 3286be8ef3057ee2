package app.layout.transform;

import app.editor.LayoutGraph;
import app.graphlayout.Layouter;
import app.layout.LayoutKeys;
import app.reflect.DataMap;

/**
 * Runs a core layouter with the filter of the selected edges under
 * {@link LayoutKeys#SELECTED_EDGES_PROVIDER_KEY}.
 */
class NodeFilterModule extends ProviderModule {
    NodeFilterModule(Layouter core) {
        super(core);
    }

    Object getKey() {
        // This is the key SelectionLayoutModule uses with ids, so a nested module of either kind
        // shadows the other while its core runs.
        return LayoutKeys.SELECTED_EDGES_PROVIDER_KEY;
    }

    DataMap createProvider(LayoutGraph graph) {
        return new GraphNodeFilter(this, graph);
    }
}
