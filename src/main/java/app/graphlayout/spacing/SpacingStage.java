package app.graphlayout.spacing;

import app.editor.LayoutGraph;
import app.graphlayout.Layouter;
import app.layout.core.shuffle.ShuffleLayouter;

/**
 * Moves nodes apart until no two of them are closer than the given spacing.
 */
public class SpacingStage implements Layouter {
    private final double spacing;

    public SpacingStage(double spacing) {
        this.spacing = spacing;
    }

    public void layout(LayoutGraph graph) {
        // A new layouter on each call, so no state carries over between runs.
        ShuffleLayouter layouter = new ShuffleLayouter();
        layouter.setMinimalNodeDistance(0.0);
        layouter.setSpacing(spacing);
        layouter.layout(graph);
    }
}
