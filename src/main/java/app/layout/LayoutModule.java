package app.layout;

import java.util.ArrayList;
import java.util.List;

import app.editor.LayoutGraph;
import app.graphlayout.Layouter;

/**
 * A layout stage that wraps child stages: {@link #doLayout(LayoutDataGraph)} does its own work
 * around {@link #layoutChildren(LayoutDataGraph)}.
 */
public abstract class LayoutModule implements Layouter {
    /**
     * Kept only for getKeys; this class never reads it.
     */
    private final LayoutKeys keys;
    private final List<Layouter> children = new ArrayList<>();

    public LayoutModule(LayoutKeys keys) {
        this.keys = keys;
    }

    public LayoutKeys getKeys() {
        return keys;
    }

    public void addChild(Layouter child) {
        children.add(child);
    }

    public abstract boolean canLayout(LayoutDataGraph graph);

    public abstract void doLayout(LayoutDataGraph graph);

    /**
     * Runs the module on the graph if it can lay it out.
     */
    public void layout(LayoutGraph graph) {
        // doLayout runs only when canLayout returns true; otherwise the graph is left as it is.
        if (canLayout(graph)) {
            doLayout(graph);
        }
    }

    /** Returns whether there is a graph to lay out. */
    protected boolean isApplicable(LayoutDataGraph graph) {
        // True for any non-null graph, whatever it holds.
        return graph != null;
    }

    /** Runs the child stages on the graph, in the order they were added. */
    protected void layoutChildren(LayoutDataGraph graph) {
        // Children run in the order they were added, each on the same graph, which is passed as a
        // LayoutGraph.
        for (Layouter child : children) {
            child.layout((LayoutGraph) graph);
        }
    }
}
