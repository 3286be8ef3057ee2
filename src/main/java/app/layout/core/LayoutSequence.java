/*
 * Records the center of every node, runs the wrapped layouter, and then moves each edge's bends by
 * a share of how far the edge's two end nodes moved. The centers must be stored before core.layout
 * runs so that shift can compare them with the new ones. The factor is read once per run from a
 * FixedValue.
 */
package app.layout.core;

import java.awt.geom.Rectangle2D;
import java.util.IdentityHashMap;
import java.util.Map;

import app.editor.Bend;
import app.editor.BendCursor;
import app.editor.LayoutGraph;
import app.graphlayout.Layouter;
import app.reflect.Node;
import app.reflect.NodeCursor;
import app.reflect.NodeCursor2;
import app.reflect.Vertex;

/**
 * Runs a layouter and then moves the bends of every edge along with its end nodes: each bend
 * moves by the factor times the mean displacement of the edge's source and target.
 */
public class LayoutSequence implements Layouter {
    private final FixedValue factor;
    private final Layouter core;

    public LayoutSequence(FixedValue factor, Layouter core) {
        this.factor = factor;
        this.core = core;
    }

    public void layout(LayoutGraph graph) {
        // Keyed by identity, so each vertex object maps to its own center from before the layout,
        // whatever its equals method does.
        Map<Vertex, double[]> before = new IdentityHashMap<>();
        for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
            Rectangle2D.Double b = graph.viewOf(c.node()).getBounds();
            before.put(c.node(), new double[] {b.getCenterX(), b.getCenterY()});
        }
        // The wrapped layouter moves the nodes; every center it changes is compared below with the
        // stored one.
        core.layout(graph);
        double f = factor.getValue();
        for (NodeCursor2 c = graph.edges(); c.ok(); c.next()) {
            Node e = c.edge();
            double[] s = shift(graph, e.source(), before);
            double[] t = shift(graph, e.target(), before);
            // Example: with factor 1, a source moved by (10, 0) and a target moved by (30, 20)
            // give dx 20 and dy 10; with factor 0 the bends stay where they are.
            double dx = f * (s[0] + t[0]) / 2, dy = f * (s[1] + t[1]) / 2;
            for (BendCursor bc = graph.getRealizer(e).bends(); bc.ok(); bc.next()) {
                Bend bend = bc.bend();
                bend.setLocation(bend.getX() + dx, bend.getY() + dy);
            }
        }
    }

    /**
     * Returns the new center minus the stored center, that is, how far the layout moved the
     * vertex.
     */
    private static double[] shift(LayoutGraph graph, Vertex v, Map<Vertex, double[]> before) {
        Rectangle2D.Double b = graph.viewOf(v).getBounds();
        double[] old = before.get(v);
        return new double[] {b.getCenterX() - old[0], b.getCenterY() - old[1]};
    }
}
