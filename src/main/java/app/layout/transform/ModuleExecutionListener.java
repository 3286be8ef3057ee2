package app.layout.transform;

import app.editor.LayoutGraph;
import app.graphlayout.Layouter;

/**
 * The last stage of a module's executor: it tells the graph that its drawing changed.
 */
class ModuleExecutionListener implements Layouter {
    public void layout(LayoutGraph graph) {
        // As the last stage, this tells the graph only after all earlier stages have run.
        graph.notifyChanged();
    }
}
