package app.graphlayout.stage;

import java.util.ArrayList;
import java.util.List;

import app.editor.LayoutGraph;
import app.graphlayout.Layouter;

/**
 * A chain of stages that is executed as one layout.
 */
public class LayoutExecutor implements Layouter {
    private final List<Layouter> chain = new ArrayList<>();

    public void add(Layouter stage) {
        chain.add(stage);
    }

    public void layout(LayoutGraph graph) {
        // Each stage sees the previous stage's result. An exception stops the chain.
        for (Layouter stage : chain) {
            stage.layout(graph);
        }
    }
}
