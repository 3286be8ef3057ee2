// A plain stand-in for the curved edge router: each routed edge becomes a sampled quadratic curve
// between the node centers; label settings are kept but not used.
package app.routing.curve;

import java.awt.geom.Rectangle2D;

import app.editor.EdgeRealizer;
import app.editor.LayoutGraph;
import app.graphlayout.Layouter;
import app.layout.LayoutKeys;
import app.reflect.DataMap;
import app.reflect.Node;
import app.reflect.NodeCursor2;

/**
 * Routes edges as curves. Scope 0 routes all edges, 2 the edges marked in the provider under
 * {@link #getSelectedEdgesKey()}, 4 the edges at the nodes marked in the provider under
 * {@link #getSelectedNodesKey()}. A curve bulges to the left of its direction, by a quarter of
 * its length, or by two fifths at an organic connection end.
 */
public class CurveEdgeRouter implements Layouter {
    /** The number of points a curve is sampled at, its ends excluded. */
    static final int SAMPLES = 7;
    private final Layouter core;
    private final CurveStyle curveStyle = new CurveStyle();
    private boolean considerNodeLabels;
    private boolean considerEdgeLabels;
    private byte scope;

    /**
     * Creates a router that first runs the given core layouter, if any.
     */
    public CurveEdgeRouter(Layouter core) {
        this.core = core;
    }

    public CurveStyle getCurveStyle() {
        return curveStyle;
    }

    public void setConsiderNodeLabels(boolean consider) {
        considerNodeLabels = consider;
    }

    public void setConsiderEdgeLabels(boolean consider) {
        considerEdgeLabels = consider;
    }

    public void setScope(byte scope) {
        this.scope = scope;
    }

    public Object getSelectedEdgesKey() {
        return LayoutKeys.SELECTED_EDGES_PROVIDER_KEY;
    }

    public Object getSelectedNodesKey() {
        return LayoutKeys.EDGES_AT_NODES_PROVIDER_KEY;
    }

    public void layout(LayoutGraph graph) {
        if (core != null) {
            core.layout(graph);
        }
        DataMap edges = graph.getDataProvider(getSelectedEdgesKey());
        DataMap nodes = graph.getDataProvider(getSelectedNodesKey());
        // Either end being organic (1) raises the bulge for the whole run, not for that end alone.
        double bulge = curveStyle.getStartConnectionStyle() == 1 || curveStyle.getEndConnectionStyle() == 1
                ? 0.4 : 0.25;
        for (NodeCursor2 c = graph.edges(); c.ok(); c.next()) {
            Node e = c.edge();
            // A self-loop has zero length between centers, so its curve would collapse to a point.
            // Scope 2 or 4 with no provider skips every edge; any other scope routes every other
            // edge.
            if (e.isSelfLoop()
                    || (scope == 2 && (edges == null || !edges.getBool(e)))
                    || (scope == 4 && (nodes == null || !(nodes.getBool(e.source()) || nodes.getBool(e.target()))))) {
                continue;
            }
            curve(graph, e, bulge);
        }
    }

    /**
     * Replaces the bends of the edge by the points of a quadratic curve between the centers of
     * its nodes, whose control point lies off the middle by bulge times the distance.
     */
    public static void curve(LayoutGraph graph, Node e, double bulge) {
        Rectangle2D.Double s = graph.viewOf(e.source()).getBounds();
        Rectangle2D.Double t = graph.viewOf(e.target()).getBounds();
        double x0 = s.getCenterX(), y0 = s.getCenterY(), x2 = t.getCenterX(), y2 = t.getCenterY();
        // The control point sits 2 * bulge * distance off the middle, perpendicular to the line,
        // so the curve's middle lies bulge * distance off it: for centers 100 apart and bulge
        // 0.25, 50 and 25.
        double x1 = (x0 + x2) / 2 + (y0 - y2) * bulge * 2, y1 = (y0 + y2) / 2 + (x2 - x0) * bulge * 2;
        EdgeRealizer r = graph.getRealizer(e);
        // Existing bends are dropped, not merged.
        r.clearBends();
        for (int i = 1; i <= SAMPLES; i++) {
            // u runs from 1/8 to 7/8 in steps of 1/8; u = 0 and 1, the centers themselves, are not
            // added as bends.
            double u = i / (SAMPLES + 1.0), v = 1 - u;
            r.addBend(v * v * x0 + 2 * u * v * x1 + u * u * x2, v * v * y0 + 2 * u * v * y1 + u * u * y2);
        }
    }
}
