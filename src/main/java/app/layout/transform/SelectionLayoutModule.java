package app.layout.transform;

import java.util.Set;

import app.editor.LayoutGraph;
import app.graphlayout.Layouter;
import app.layout.LayoutKeys;
import app.reflect.DataMap;
import app.reflect.NodeDataMap;

/**
 * Runs a core layouter on a selection: without ids, on the edges at the selected nodes (under
 * {@link LayoutKeys#EDGES_AT_NODES_PROVIDER_KEY}); with ids, on the edges whose descriptor has
 * one of them (under {@link LayoutKeys#SELECTED_EDGES_PROVIDER_KEY}).
 */
class SelectionLayoutModule extends ProviderModule {
    private final Set selectedIds;
    private final NodeDataMap descriptors;

    SelectionLayoutModule(Layouter core) {
        // Without ids the module filters by the graph's selection.
        this(core, null, null);
    }

    SelectionLayoutModule(Layouter core, Set selectedIds, NodeDataMap descriptors) {
        super(core);
        this.selectedIds = selectedIds;
        this.descriptors = descriptors;
    }

    Object getKey() {
        // This must make the same choice as createProvider, since ProviderModule registers the
        // provider under this key.
        return selectedIds == null ? LayoutKeys.EDGES_AT_NODES_PROVIDER_KEY : LayoutKeys.SELECTED_EDGES_PROVIDER_KEY;
    }

    DataMap createProvider(LayoutGraph graph) {
        // A null set picks the selection filter. An empty set still gives the id filter.
        return selectedIds == null ? new SelectedEdgeFilter(this, graph)
                : new SelectedIdFilter(this, selectedIds, descriptors);
    }
}
