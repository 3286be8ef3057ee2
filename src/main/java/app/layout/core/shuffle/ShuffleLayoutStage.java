package app.layout.core.shuffle;

import app.editor.LayoutGraph;
import app.graphlayout.Layouter;

/**
 * The stage that runs a shuffle layouter, alone or inside a sequence.
 */
public class ShuffleLayoutStage implements Layouter {
    private final Layouter core;

    public ShuffleLayoutStage(Layouter core) {
        this.core = core;
    }

    public void layout(LayoutGraph graph) {
        // Adds no steps of its own around the wrapped layouter.
        core.layout(graph);
    }
}
