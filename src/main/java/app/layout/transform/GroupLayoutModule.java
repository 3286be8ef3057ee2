package app.layout.transform;

import app.editor.LayoutGraph;
import app.graphlayout.Layouter;
import app.reflect.DataMap;

/**
 * Runs a core layouter with the nodes grouped into the selected ones and the others: the group
 * of each node is given under {@link #GROUP_KEY}.
 */
class GroupLayoutModule extends ProviderModule {
    static final Object GROUP_KEY = "GroupLayoutModule.GROUP_KEY";

    GroupLayoutModule(Layouter core) {
        super(core);
    }

    Object getKey() {
        return GROUP_KEY;
    }

    /**
     * ProviderModule calls this once per layout run, so each run gets a new mapper over the
     * current graph.
     */
    DataMap createProvider(LayoutGraph graph) {
        return new NodeGroupMapper(this, graph);
    }
}
