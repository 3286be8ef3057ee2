package app.graphlayout;

import java.awt.geom.Rectangle2D;

import app.editor.BendCursor;
import app.editor.EdgeRealizer;
import app.editor.LayoutGraph;
import app.reflect.EdgeCursor;
import app.reflect.Node;
import app.reflect.NodeDataMap;

/**
 * Derives port constraints from a drawing: an edge end gets the side of its node through which
 * the edge leaves, that is the side that the line from the node's center to the next point of
 * the edge path (its nearest bend, else the other node's center) crosses.
 */
public class PortConstraintConfigurator {

    /**
     * Sets the source and target port constraints of the edges of the cursor, which is
     * advanced to its end.
     */
    public void createFromSketch(BasicLayoutGraph graph, EdgeCursor edges,
            NodeDataMap sourceMap, boolean sourceFixed,
            NodeDataMap targetMap, boolean targetFixed) {
        // The graph must be a LayoutGraph, or this cast throws ClassCastException.
        LayoutGraph g = (LayoutGraph) graph;
        for (; edges.ok(); edges.next()) {
            Node e = edges.edge();
            double[][] path = innerPoints(g, e);
            Rectangle2D.Double s = g.viewOf(e.source()).getBounds();
            Rectangle2D.Double t = g.viewOf(e.target()).getBounds();
            // path[0] is the bend nearest the source. Without bends the source side points at the
            // target center.
            double[] towardSource = path.length > 0 ? path[0] : new double[] {t.getCenterX(), t.getCenterY()};
            // The last bend is the one nearest the target. Without bends the target side points at
            // the source center.
            double[] towardTarget = path.length > 0 ? path[path.length - 1] : new double[] {s.getCenterX(), s.getCenterY()};
            sourceMap.set(e, PortConstraint.create(sideOf(s, towardSource), sourceFixed));
            targetMap.set(e, PortConstraint.create(sideOf(t, towardTarget), targetFixed));
        }
    }

    private static double[][] innerPoints(LayoutGraph g, Node e) {
        EdgeRealizer r = g.getRealizer(e);
        // The array has bendCount() slots, so the cursor must yield exactly that many bends.
        double[][] points = new double[r.bendCount()][];
        int i = 0;
        for (BendCursor c = r.bends(); c.ok(); c.next()) {
            points[i++] = new double[] {c.bend().getX(), c.bend().getY()};
        }
        return points;
    }

    /**
     * Returns the side of the box that the ray from its center to the point leaves through; a
     * point at the center gives any side.
     */
    static byte sideOf(Rectangle2D.Double box, double[] p) {
        double dx = p[0] - box.getCenterX();
        double dy = p[1] - box.getCenterY();
        if (dx == 0 && dy == 0) {
            return PortConstraint.ANY_SIDE;
        }
        // Compares |dx| / width with |dy| / height without dividing, so zero-size boxes do not
        // divide by zero. For a 40 x 20 box with dx 15 and dy 10: 15 * 20 = 300 is not above 10 *
        // 40 = 400, so the result is SOUTH. Exact diagonals also go to north or south.
        if (Math.abs(dx) * box.height > Math.abs(dy) * box.width) {
            return dx > 0 ? PortConstraint.EAST : PortConstraint.WEST;
        }
        // Positive dy means a larger y, which gives SOUTH.
        return dy > 0 ? PortConstraint.SOUTH : PortConstraint.NORTH;
    }
}
