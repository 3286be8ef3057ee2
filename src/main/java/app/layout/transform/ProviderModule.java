package app.layout.transform;

import app.editor.LayoutGraph;
import app.graphlayout.Layouter;
import app.reflect.DataMap;

/**
 * A stage that hands a data provider it creates to a core layouter: the provider is registered
 * at the graph under its key while the core runs, and the earlier provider is put back after.
 */
abstract class ProviderModule implements Layouter {
    private final Layouter core;

    ProviderModule(Layouter core) {
        this.core = core;
    }

    abstract Object getKey();

    abstract DataMap createProvider(LayoutGraph graph);

    public void layout(LayoutGraph graph) {
        Object key = getKey();
        // Saved so that an outer provider under the same key comes back after this run.
        DataMap old = graph.getDataProvider(key);
        graph.setDataProvider(key, createProvider(graph));
        try {
            core.layout(graph);
        } finally {
            // With no earlier provider the key is removed, not left mapped.
            if (old == null) {
                graph.removeDataProvider(key);
            } else {
                graph.setDataProvider(key, old);
            }
        }
    }
}
