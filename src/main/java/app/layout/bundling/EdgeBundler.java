// A plain stand-in for edge bundling: the edges in scope are drawn through a few points pulled
// towards their common middle; the duration is not used.
package app.layout.bundling;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import app.editor.EdgeRealizer;
import app.editor.LayoutGraph;
import app.layout.EdgeScope;
import app.layout.SelectionKeys;
import app.reflect.DataMap;
import app.reflect.Node;
import app.reflect.NodeCursor2;

/**
 * Bundles edges. An edge is in scope when its {@link EdgeScope} in the map under
 * {@link SelectionKeys#SELECTED} (else the parameters' scope) is flagged. Each edge in scope is
 * redrawn through points that are pulled, by the strength at their middle, towards the mean
 * middle of all edges in scope; the quality gives one to three points.
 */
public class EdgeBundler {
    private final BundlingParams params;

    public EdgeBundler(BundlingParams params) {
        this.params = params;
    }

    public void bundle(LayoutGraph graph) {
        BundlingParams.Settings settings = params.getParams();
        DataMap scopes = graph.getDataMap(SelectionKeys.SELECTED);
        List<Node> edges = new ArrayList<>();
        double mx = 0, my = 0;
        // The mean middle uses the straight lines between node centers, taken before any edge is
        // redrawn.
        for (NodeCursor2 c = graph.edges(); c.ok(); c.next()) {
            Node e = c.edge();
            Object scope = scopes == null ? null : scopes.get(e);
            // Self-loops are always skipped. An EdgeScope in the map takes precedence; a missing
            // or other value falls back to the parameters' scope.
            if (e.isSelfLoop() || !(scope instanceof EdgeScope ? (EdgeScope) scope : settings.getSelection()).getFlag()) {
                continue;
            }
            edges.add(e);
            double[] m = point(graph, e, 0.5);
            mx += m[0];
            my += m[1];
        }
        // With no edge in scope nothing changes, and the mean below never divides by zero.
        if (edges.isEmpty()) {
            return;
        }
        mx /= edges.size();
        my /= edges.size();
        // Quality 0 gives 1 point, 0.25 gives round(0.5) = 1 and so 2 points, and 1 gives 3.
        int points = 1 + (int) Math.round(settings.getQuality() * 2);
        for (Node e : edges) {
            List<double[]> bends = new ArrayList<>();
            for (int i = 1; i <= points; i++) {
                // The points split the edge evenly; with three points u is 0.25, 0.5 and 0.75.
                double u = i / (points + 1.0);
                // The pull peaks at the middle and fades toward the ends: at strength 0.7 it is
                // about 0.49, 0.7, 0.49.
                double pull = settings.getStrength() * Math.sin(Math.PI * u);
                double[] p = point(graph, e, u);
                bends.add(new double[] {p[0] + pull * (mx - p[0]), p[1] + pull * (my - p[1])});
            }
            EdgeRealizer r = graph.getRealizer(e);
            // Existing bends are replaced, not added to.
            r.clearBends();
            for (double[] p : bends) {
                r.addBend(p[0], p[1]);
            }
        }
    }

    /** The point at u on the straight line between the centers of the edge's nodes. */
    private static double[] point(LayoutGraph graph, Node e, double u) {
        // Only node centers count, so existing bends never shape the new points.
        Rectangle2D.Double s = graph.viewOf(e.source()).getBounds();
        Rectangle2D.Double t = graph.viewOf(e.target()).getBounds();
        return new double[] {s.getCenterX() + u * (t.getCenterX() - s.getCenterX()),
                s.getCenterY() + u * (t.getCenterY() - s.getCenterY())};
    }
}
