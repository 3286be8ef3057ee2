package app.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import app.reflect.Node;
import app.reflect.NodeCursor;
import app.reflect.NodeCursor2;
import app.reflect.Vertex;

/**
 * Draws a layout graph in graph coordinates: each edge as a polyline from its source's centre
 * through its bends to its target's centre, cut at the node borders, with an arrowhead at the
 * target and its label at the middle; each node as a filled rectangle with its label centred;
 * when the selection is shown, a frame around each selected node and a thicker line for each
 * selected edge.
 */
public class GraphRenderer {
    private final Color lineColor = Color.BLACK;
    private final Color textColor = Color.BLACK;
    /**
     * Used for both the selection frames and the selected edge lines.
     */
    private final Color selectionColor = new Color(255, 153, 0);
    private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    private final double arrowLength = 10;
    private final double arrowWidth = 8;

    /** Returns the union of the node bounds and bends; an empty rectangle for an empty graph. */
    public Rectangle2D getBounds(LayoutGraph graph) {
        Rectangle2D bounds = null;
        for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
            Rectangle2D b = graph.viewOf(c.node()).getBounds();
            // Cloned so that add() grows a separate rectangle, not the one the view returned.
            if (bounds == null) bounds = (Rectangle2D) b.clone();
            else bounds.add(b);
        }
        for (NodeCursor2 c = graph.edges(); c.ok(); c.next()) {
            for (BendCursor bc = graph.getRealizer(c.edge()).bends(); bc.ok(); bc.next()) {
                Bend bend = bc.bend();
                // A graph whose bends come before any node bounds starts from a zero-size
                // rectangle at the first bend.
                if (bounds == null) bounds = new Rectangle2D.Double(bend.getX(), bend.getY(), 0, 0);
                else bounds.add(bend.getX(), bend.getY());
            }
        }
        return bounds == null ? new Rectangle2D.Double() : bounds;
    }

    /** Paints the graph: edges first, then nodes, so nodes cover edge ends. */
    public void paint(Graphics2D g, LayoutGraph graph, boolean showSelection) {
        Color oldColor = g.getColor();
        Stroke oldStroke = g.getStroke();
        Font oldFont = g.getFont();

        g.setFont(font);
        for (NodeCursor2 c = graph.edges(); c.ok(); c.next()) {
            // Selection is looked up only when it is shown.
            paintEdge(g, graph, c.edge(), showSelection && graph.isEdgeSelected(c.edge()));
        }
        for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
            paintNode(g, graph, c.node(), showSelection && graph.isNodeSelected(c.node()));
        }
        // Restores color, stroke and font, since the per-element strokes and colors would
        // otherwise stay on the caller's graphics.
        g.setColor(oldColor);
        g.setStroke(oldStroke);
        g.setFont(oldFont);
    }

    protected void paintNode(Graphics2D g, LayoutGraph graph, Vertex v, boolean selected) {
        Item item = graph.viewOf(v);
        Rectangle2D b = item.getBounds();

        // A null fill leaves the node unfilled; the outline is still drawn.
        if (item.getFillColor() != null) {
            g.setColor(item.getFillColor());
            g.fill(b);
        }
        g.setStroke(new BasicStroke(1f));
        g.setColor(lineColor);
        g.draw(b);
        if (selected) {
            g.setStroke(new BasicStroke(2f));
            g.setColor(selectionColor);
            // The frame sits 3 units outside the node on every side, clear of the outline.
            g.draw(new Rectangle2D.Double(b.getX() - 3, b.getY() - 3, b.getWidth() + 6,
                b.getHeight() + 6));
        }
        String text = item.getLabelText();
        if (text != null && !text.isEmpty()) {
            drawText(g, text, b.getCenterX(), b.getCenterY());
        }
    }

    protected void paintEdge(Graphics2D g, LayoutGraph graph, Node edge, boolean selected) {
        List<Point2D> points = pathOf(graph, edge);
        int n = points.size();
        if (n < 2) return;

        GeneralPath path = new GeneralPath();
        path.moveTo(points.get(0).getX(), points.get(0).getY());
        for (int i = 1; i < n; i++) path.lineTo(points.get(i).getX(), points.get(i).getY());

        g.setColor(selected ? selectionColor : lineColor);
        g.setStroke(new BasicStroke(selected ? 2f : 1f));
        g.draw(path);
        // The arrow follows the last segment, the one that ends at the target's border.
        paintArrow(g, points.get(n - 2), points.get(n - 1));

        String text = graph.getRealizer(edge).getLabelText();
        if (text != null && !text.isEmpty()) {
            // Picks the middle segment: with 4 points, (n - 1) / 2 is 1, so the label sits between
            // points 1 and 2. With 2 points it sits between points 0 and 1.
            Point2D a = points.get((n - 1) / 2);
            Point2D b = points.get((n - 1) / 2 + 1);
            g.setColor(textColor);
            // Raised by one font size so the text sits above the line.
            drawText(g, text, (a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2 - font.getSize());
        }
    }

    /** A filled triangle whose tip is at <code>to</code>, pointing away from <code>from</code>. */
    protected void paintArrow(Graphics2D g, Point2D from, Point2D to) {
        double dx = to.getX() - from.getX();
        double dy = to.getY() - from.getY();
        double length = Math.hypot(dx, dy);
        // A zero-length last segment has no direction, so no arrow is drawn.
        if (length == 0) return;
        dx /= length;
        dy /= length;
        double baseX = to.getX() - dx * arrowLength;
        double baseY = to.getY() - dy * arrowLength;
        double half = arrowWidth / 2;

        GeneralPath head = new GeneralPath();
        head.moveTo(to.getX(), to.getY());
        // (-dy, dx) is the unit normal, and the base corners lie half the width to either side. A
        // rightward edge ending at (100, 0) gives the corners (90, 4) and (90, -4).
        head.lineTo(baseX - dy * half, baseY + dx * half);
        head.lineTo(baseX + dy * half, baseY - dx * half);
        head.closePath();
        g.fill(head);
    }

    /**
     * The edge's points: the source centre, the bends and the target centre, with the ends moved
     * to where the first and last segments leave the node rectangles.
     */
    public List<Point2D> pathOf(LayoutGraph graph, Node edge) {
        Rectangle2D source = graph.viewOf(edge.source()).getBounds();
        Rectangle2D target = graph.viewOf(edge.target()).getBounds();
        List<Point2D> points = new ArrayList<>();

        points.add(new Point2D.Double(source.getCenterX(), source.getCenterY()));
        for (BendCursor bc = graph.getRealizer(edge).bends(); bc.ok(); bc.next()) {
            points.add(new Point2D.Double(bc.bend().getX(), bc.bend().getY()));
        }
        points.add(new Point2D.Double(target.getCenterX(), target.getCenterY()));

        int n = points.size();
        // Only the two ends move; bends stay where they are, even inside a node.
        points.set(0, borderPoint(source, points.get(0), points.get(1)));
        points.set(n - 1, borderPoint(target, points.get(n - 1), points.get(n - 2)));
        return points;
    }

    /**
     * Where the segment from <code>inside</code> (the rectangle's centre) to <code>outside</code>
     * crosses the rectangle's border; <code>inside</code> itself when <code>outside</code> lies
     * within the rectangle.
     */
    private static Point2D borderPoint(Rectangle2D r, Point2D inside, Point2D outside) {
        // When the next point lies inside the node, the end stays at the centre.
        if (r.contains(outside)) return inside;
        double dx = outside.getX() - inside.getX();
        double dy = outside.getY() - inside.getY();
        double t = 1;
        // t is the fraction of the segment that reaches the nearer border. For a 40x20 node with
        // the next point 100 right and 5 down, t = min(1, 20/100, 10/5) = 0.2, so the end lands 20
        // right and 1 down.
        if (dx != 0) t = Math.min(t, r.getWidth() / 2 / Math.abs(dx));
        if (dy != 0) t = Math.min(t, r.getHeight() / 2 / Math.abs(dy));
        return new Point2D.Double(inside.getX() + dx * t, inside.getY() + dy * t);
    }

    private void drawText(Graphics2D g, String text, double centerX, double centerY) {
        FontMetrics metrics = g.getFontMetrics(font);
        float x = (float) (centerX - metrics.stringWidth(text) / 2.0);
        // This baseline centres the text's ascent and descent on centerY.
        float y = (float) (centerY + (metrics.getAscent() - metrics.getDescent()) / 2.0);
        // Sets the text color itself, so every caller gets the same color.
        g.setColor(textColor);
        g.drawString(text, x, y);
    }
}
