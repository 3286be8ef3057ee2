package app.graphlayout;

import java.util.ArrayList;
import java.util.List;

import app.editor.LayoutGraph;

/**
 * Runs its stages one after the other, in the order they were appended.
 */
public class CompositeLayouter implements Layouter {
    private final List<Layouter> stages = new ArrayList<>();

    public void appendStage(Layouter stage) {
        stages.add(stage);
    }

    public void layout(LayoutGraph graph) {
        // Each stage sees the graph as the previous one left it; with no stages the graph is
        // untouched.
        for (Layouter stage : stages) {
            stage.layout(graph);
        }
    }
}
