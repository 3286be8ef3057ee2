// A plain stand-in for the organic edge router: straight routes with one detour point around
// each node that a route would cross, at the minimal distance.
package app.graphlayout.router;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.editor.BendCursor;
import app.editor.EdgeRealizer;
import app.editor.LayoutGraph;
import app.graphlayout.Layouter;
import app.graphlayout.spacing.SpacingStage;
import app.reflect.DataMap;
import app.reflect.Node;
import app.reflect.NodeCursor;
import app.reflect.NodeCursor2;
import app.reflect.Vertex;

/**
 * Routes edges around the nodes they would cross. Only the edges marked in the map under
 * {@link #AFFECTED_EDGES_KEY} are routed when such a map is present. Unless routing all edges,
 * an edge whose path keeps the minimal distance to every other node stays as it is. With bends
 * in use, the existing bends stay as intermediate points; otherwise a route starts as a straight
 * line.
 */
public class OrganicRouter implements Layouter {
    public static final Object AFFECTED_EDGES_KEY = "OrganicRouter.AFFECTED_EDGES_KEY";

    private double minimalDistance = 10.0;
    private boolean usingBends;
    private boolean routingAll;

    public double getMinimalDistance() {
        return minimalDistance;
    }

    public void setMinimalDistance(double distance) {
        minimalDistance = distance;
    }

    public boolean isUsingBends() {
        return usingBends;
    }

    public void setUsingBends(boolean usingBends) {
        this.usingBends = usingBends;
    }

    public boolean isRoutingAll() {
        return routingAll;
    }

    public void setRoutingAll(boolean routingAll) {
        this.routingAll = routingAll;
    }

    /**
     * Creates a stage that moves the nodes apart to the minimal distance, to make room for the
     * routes.
     */
    public Layouter createNodeSpacingStage() {
        // The distance is copied now, so a later setMinimalDistance does not change a stage made
        // earlier.
        return new SpacingStage(minimalDistance);
    }

    public void layout(LayoutGraph graph) {
        DataMap affected = graph.getDataMap(AFFECTED_EDGES_KEY);
        for (NodeCursor2 c = graph.edges(); c.ok(); c.next()) {
            Node e = c.edge();
            // Self-loops are never routed. With a map present, only edges marked true are routed.
            if (e.isSelfLoop() || (affected != null && !affected.getBool(e))) {
                continue;
            }
            // Obstacles are the other nodes grown by the minimal distance. The end nodes are left
            // out because the path always starts and ends inside them.
            List<Rectangle2D> obstacles = obstacles(graph, e);
            // The crossing test always uses the current bends, even when they will be dropped.
            List<double[]> path = path(graph, e, true);
            if (!routingAll && !crosses(path, obstacles)) {
                continue;
            }
            if (!usingBends) {
                // Without bends in use, the old bends are discarded and the route restarts as a
                // straight line between the centers.
                path = path(graph, e, false);
            }
            List<double[]> route = new ArrayList<>();
            // For each segment, its start point is kept except the source center, then the
            // segment's detours are added. Neither end center becomes a bend.
            for (int i = 0; i + 1 < path.size(); i++) {
                if (i > 0) {
                    route.add(path.get(i));
                }
                route.addAll(detours(path.get(i), path.get(i + 1), obstacles));
            }
            EdgeRealizer r = graph.getRealizer(e);
            // Bends are cleared before the new route is written, so no old bend survives.
            r.clearBends();
            for (double[] p : route) {
                r.addBend(p[0], p[1]);
            }
        }
    }

    private List<Rectangle2D> obstacles(LayoutGraph graph, Node e) {
        List<Rectangle2D> list = new ArrayList<>();
        for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
            Vertex v = c.node();
            if (v != e.source() && v != e.target()) {
                Rectangle2D.Double b = graph.viewOf(v).getBounds();
                // A 30 x 30 node at (0, 0) with distance 10 becomes (-10, -10, 50, 50).
                list.add(new Rectangle2D.Double(b.x - minimalDistance, b.y - minimalDistance,
                        b.width + 2 * minimalDistance, b.height + 2 * minimalDistance));
            }
        }
        return list;
    }

    /** The path from the source center over the bends (if wanted) to the target center. */
    private static List<double[]> path(LayoutGraph graph, Node e, boolean withBends) {
        List<double[]> path = new ArrayList<>();
        Rectangle2D.Double s = graph.viewOf(e.source()).getBounds();
        Rectangle2D.Double t = graph.viewOf(e.target()).getBounds();
        path.add(new double[] {s.getCenterX(), s.getCenterY()});
        if (withBends) {
            for (BendCursor bc = graph.getRealizer(e).bends(); bc.ok(); bc.next()) {
                path.add(new double[] {bc.bend().getX(), bc.bend().getY()});
            }
        }
        path.add(new double[] {t.getCenterX(), t.getCenterY()});
        return path;
    }

    private static boolean crosses(List<double[]> path, List<Rectangle2D> obstacles) {
        for (int i = 0; i + 1 < path.size(); i++) {
            double[] a = path.get(i), b = path.get(i + 1);
            for (Rectangle2D r : obstacles) {
                if (r.intersectsLine(a[0], a[1], b[0], b[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One point per crossed obstacle, beside it on the side away from its center, ordered along
     * the segment.
     */
    private static List<double[]> detours(double[] a, double[] b, List<Rectangle2D> obstacles) {
        double dx = b[0] - a[0], dy = b[1] - a[1];
        double len = Math.hypot(dx, dy);
        TreeMap<Double, double[]> points = new TreeMap<>();
        // A zero-length segment has no direction, so it gets no detours.
        if (len == 0) {
            return new ArrayList<>();
        }
        double ux = dx / len, uy = dy / len;
        for (Rectangle2D r : obstacles) {
            if (!r.intersectsLine(a[0], a[1], b[0], b[1])) {
                continue;
            }
            double cx = r.getCenterX() - a[0], cy = r.getCenterY() - a[1];
            // Projection of the center on the segment, used as the sort key. Obstacles at the same
            // projection share a key, and the later point replaces the earlier one.
            double along = cx * ux + cy * uy;
            // Cross product of direction and center; its sign tells which side of the line the
            // center lies on.
            double side = ux * cy - uy * cx;
            // Half the diagonal: the circumscribed radius, so the point is outside the grown box.
            // A 50 x 50 box gives about 35.36.
            double reach = Math.hypot(r.getWidth(), r.getHeight()) / 2;
            // Segment (0,0) to (100,0) with center (50,5): side is 5, sign is -1, point is (50, 5
            // - 35.36). That lies across the line from the center. A center on the line gives sign
            // 1.
            double sign = side > 0 ? -1 : 1;
            // the normal (-uy, ux); the point lies at reach from the center on the far side
            points.put(along, new double[] {r.getCenterX() - uy * sign * reach,
                    r.getCenterY() + ux * sign * reach});
        }
        return new ArrayList<>(points.values());
    }
}
