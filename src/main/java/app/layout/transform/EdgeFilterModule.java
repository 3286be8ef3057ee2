package app.layout.transform;

import app.editor.LayoutGraph;
import app.graphlayout.Layouter;
import app.layout.LayoutKeys;
import app.reflect.DataMap;

/**
 * Runs a core layouter on the selected edges, or on all edges: the edge filter goes under
 * {@link LayoutKeys#SELECTED_EDGES_PROVIDER_KEY}.
 */
class EdgeFilterModule extends ProviderModule {
    private final boolean selectedOnly;

    EdgeFilterModule(Layouter core, boolean selectedOnly) {
        super(core);
        // Decides per graph whether the provider filters to the selected edges or accepts all.
        this.selectedOnly = selectedOnly;
    }

    Object getKey() {
        return LayoutKeys.SELECTED_EDGES_PROVIDER_KEY;
    }

    DataMap createProvider(LayoutGraph graph) {
        return selectedOnly ? new GraphEdgeFilter(this, graph) : new AlwaysTrueFilter(this);
    }
}
