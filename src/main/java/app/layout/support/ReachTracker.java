package app.layout.support;

import app.layout.Layout;
import app.layout.grouping.NodeLookup;
import app.reflect.Vertex;

/**
 * The grouping hierarchy of a layout during the connector steps; {@link #finish()} ends its use.
 */
public class ReachTracker extends NodeLookup {
    private boolean finished;

    public ReachTracker(Layout layout) {
        super(layout);
    }

    /** Returns whether the vertex is a group node, whose edges are reached inside it. */
    public boolean isReached(Vertex v) {
        // After finish no vertex counts as reached, whatever its shape.
        return !finished && canMove(v);
    }

    public void finish() {
        finished = true;
    }
}
