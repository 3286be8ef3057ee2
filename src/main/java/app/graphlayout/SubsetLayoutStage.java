package app.graphlayout;

import app.editor.LayoutGraph;
import app.reflect.DataMap;

/**
 * Runs a core layouter on a subset of the graph: the items marked in the map under the
 * selection key. Without selection-only, the map is taken away while the core runs, so the
 * core works on the whole graph.
 */
public class SubsetLayoutStage implements Layouter {
    public static final Object SELECTION_KEY = "SubsetLayoutStage.SELECTION_KEY";

    /**
     * The default key; setSelectionKey replaces it for both the lookup and the restore.
     */
    private Object selectionKey = SELECTION_KEY;
    private boolean selectionOnly;
    private Layouter core;

    public void setSelectionKey(Object key) {
        selectionKey = key;
    }

    public void setSelectionOnly(boolean selectionOnly) {
        this.selectionOnly = selectionOnly;
    }

    public void setCoreLayouter(Layouter core) {
        this.core = core;
    }

    public void layout(LayoutGraph graph) {
        DataMap subset = graph.getDataMap(selectionKey);
        // With selection-only the core sees the map and lays out the subset. Without a map there
        // is nothing to hide.
        if (selectionOnly || subset == null) {
            // setCoreLayouter must have been called before layout.
            core.layout(graph);
            return;
        }
        // Taking the map away makes the core treat the whole graph as its input.
        graph.removeDataMap(selectionKey);
        try {
            core.layout(graph);
        } finally {
            // Puts back the same map even when the core throws.
            graph.setDataMap(selectionKey, subset);
        }
    }
}
