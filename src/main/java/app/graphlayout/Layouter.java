package app.graphlayout;

import app.editor.LayoutGraph;

/**
 * A layout stage that changes the drawing of a graph: the common type of the stages that the
 * layout modules chain and run.
 */
public interface Layouter {
    /**
     * CompositeLayouter hands the same graph to each of its stages in turn.
     */
    void layout(LayoutGraph graph);
}
