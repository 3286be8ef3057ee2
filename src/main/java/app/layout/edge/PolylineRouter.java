// A plain stand-in for the polyline routing engine: each routed edge gets a fixed orthogonal,
// octilinear or curved route between its node centers; costs, policy, distances, labels and
// duration are kept in the settings but not used.
package app.layout.edge;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.editor.EdgeRealizer;
import app.editor.LayoutGraph;
import app.layout.LayoutKeys;
import app.reflect.DataMap;
import app.reflect.Node;
import app.reflect.NodeCursor2;
import app.routing.curve.CurveEdgeRouter;

/**
 * The routing pass of the polyline edge router. The edges in the context's scope are routed
 * with their own {@link PolylineSettings} from the provider under {@link #SETTINGS_KEY}, else
 * with the context's. Orthogonal routes run in three segments, first along the axis of the
 * larger distance; octilinear ones have a diagonal middle segment; curved ones are sampled
 * curves. Edges of one {@link BusDescriptor} (provider under
 * {@link RouteContext#EDGE_LAYOUT_DESCRIPTOR_KEY}) share their middle vertical segment. With a
 * grid, the bends lie on it.
 */
public class PolylineRouter {
    /**
     * Data key of the provider that maps edges to their own settings.
     */
    public static final Object SETTINGS_KEY = "y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY";

    /**
     * Data keys of the providers that map edges to the port group key of their source and of
     * their target end: the ends that share a key at a vertex are bundled there.
     */
    public static final Object SOURCE_GROUP_KEY = "PolylineRouter.SOURCE_GROUP_KEY";
    public static final Object TARGET_GROUP_KEY = "PolylineRouter.TARGET_GROUP_KEY";

    private final RouteContext context;

    public PolylineRouter(RouteContext context) {
        this.context = context;
    }

    /**
     * Routes every edge in scope except the ones ConnectorPass handles and self-loops. Old bends
     * on each routed edge's realizer are replaced.
     */
    public void route(LayoutGraph graph) {
        List<Node> edges = new ArrayList<>();
        DataMap selected = graph.getDataProvider(LayoutKeys.SELECTED_EDGES_PROVIDER_KEY);
        DataMap atNodes = graph.getDataProvider(LayoutKeys.EDGES_AT_NODES_PROVIDER_KEY);
        for (NodeCursor2 c = graph.edges(); c.ok(); c.next()) {
            Node e = c.edge();
            // Scope 2 keeps only edges the selection provider marks, and scope 4 only edges the
            // at-nodes provider marks. A missing provider drops them all. Any other scope keeps
            // every edge.
            byte scope = context.getScope();
            if ((scope == 2 && (selected == null || !selected.getBool(e)))
                    || (scope == 4 && (atNodes == null || !atNodes.getBool(e)))) {
                continue;
            }
            edges.add(e);
        }
        // ConnectorPass runs before the self-loop filter, so it sees self-loops too. The edges it
        // returns are not routed here.
        edges.removeAll(ConnectorPass.run(graph, context, edges));
        edges.removeIf(Node::isSelfLoop);
        // Bus lines are computed from the remaining edges only, so edges taken by ConnectorPass
        // and self-loops do not shift them.
        Map<Object, Double> busX = busLines(graph, edges);
        DataMap own = graph.getDataProvider(SETTINGS_KEY);
        DataMap buses = graph.getDataProvider(RouteContext.EDGE_LAYOUT_DESCRIPTOR_KEY);
        for (Node e : edges) {
            Object s = own == null ? null : own.get(e);
            // A per-edge value that is null or not a PolylineSettings falls back to the context's
            // settings.
            PolylineSettings settings = s instanceof PolylineSettings ? (PolylineSettings) s : context.getPolylineSettings();
            Object bus = buses == null ? null : buses.get(e);
            // Edges without a bus get null and are routed by their own settings.
            route(graph, e, settings, bus == null ? null : busX.get(bus));
        }
    }

    /** The x coordinate of each bus: the mean of the middles of its edges. */
    private static Map<Object, Double> busLines(LayoutGraph graph, List<Node> edges) {
        DataMap buses = graph.getDataProvider(RouteContext.EDGE_LAYOUT_DESCRIPTOR_KEY);
        Map<Object, double[]> sums = new HashMap<>();
        for (Node e : edges) {
            Object bus = buses == null ? null : buses.get(e);
            if (bus != null) {
                double[] sum = sums.computeIfAbsent(bus, k -> new double[2]);
                // Each edge adds the x midway between its node centers. Example: centers at x 0
                // and 100 add 50, so a bus of edges with midpoints 50 and 150 sits at 100.
                sum[0] += (center(graph, e, true)[0] + center(graph, e, false)[0]) / 2;
                // Counts the edges, at least one per entry, so the division below never divides by
                // zero.
                sum[1]++;
            }
        }
        Map<Object, Double> lines = new HashMap<>();
        sums.forEach((bus, sum) -> lines.put(bus, sum[0] / sum[1]));
        return lines;
    }

    private void route(LayoutGraph graph, Node e, PolylineSettings settings, Double busX) {
        // A bus overrides the routing setting, so bus edges are never curved, even with routing 2.
        if (busX == null && settings.getRouting() == 2) {
            // Connection style 1 passes 0.4; any other style passes 0.25.
            CurveEdgeRouter.curve(graph, e, settings.getCurveConnectionStyle() == 1 ? 0.4 : 0.25);
            return;
        }
        double[] s = center(graph, e, true), t = center(graph, e, false);
        double dx = t[0] - s[0], dy = t[1] - s[1];
        List<double[]> bends = new ArrayList<>();
        // Example: source (0,0), target (100,80) and bus 40 give bends (40,0) and (40,80).
        if (busX != null) {
            bends.add(new double[] {busX, s[1]});
            bends.add(new double[] {busX, t[1]});
        } else if (settings.getRouting() == 1) {
            // Octilinear: d is the diagonal's extent on both axes. The rest of the longer axis is
            // split into equal straight runs at each end.
            double d = Math.min(Math.abs(dx), Math.abs(dy));
            // Equal distances take this branch. Then run is 0 and both bends coincide with the
            // ends.
            if (Math.abs(dx) >= Math.abs(dy)) {
                // Example: s (0,0), t (100,40) gives d 40 and run 30, so the bends are (30,0) and
                // (70,40) and the diagonal spans 40 by 40.
                double run = Math.signum(dx) * (Math.abs(dx) - d) / 2;
                bends.add(new double[] {s[0] + run, s[1]});
                bends.add(new double[] {t[0] - run, t[1]});
            } else {
                double run = Math.signum(dy) * (Math.abs(dy) - d) / 2;
                bends.add(new double[] {s[0], s[1] + run});
                bends.add(new double[] {t[0], t[1] - run});
            }
        } else if (Math.abs(dx) >= Math.abs(dy)) {
            bends.add(new double[] {s[0] + dx / 2, s[1]});
            bends.add(new double[] {s[0] + dx / 2, t[1]});
        } else {
            bends.add(new double[] {s[0], s[1] + dy / 2});
            bends.add(new double[] {t[0], s[1] + dy / 2});
        }
        FlowHelper grid = context.getGrid();
        EdgeRealizer r = graph.getRealizer(e);
        // Cleared first, so each run replaces the route rather than appending to it.
        r.clearBends();
        for (double[] p : bends) {
            // Each bend coordinate snaps independently. The ends are not snapped, so the first and
            // last segments may not stay axis-parallel.
            r.addBend(grid == null ? p[0] : snap(p[0], grid.getOriginX(), grid), grid == null ? p[1] : snap(p[1], grid.getOriginY(), grid));
        }
    }

    private static double snap(double x, double origin, FlowHelper grid) {
        // Math.round rounds halves up: with origin 0 and spacing 10, 14 snaps to 10, 15 snaps to
        // 20 and -15 snaps to -10.
        return origin + Math.round((x - origin) / grid.getSpacing()) * grid.getSpacing();
    }

    private static double[] center(LayoutGraph graph, Node e, boolean source) {
        // Routes run between node centers, not node borders.
        Rectangle2D.Double b = graph.viewOf(source ? e.source() : e.target()).getBounds();
        return new double[] {b.getCenterX(), b.getCenterY()};
    }
}
