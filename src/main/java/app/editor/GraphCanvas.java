package app.editor;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import app.graph.CanvasContext;

/**
 * A render context that is not on screen: it paints its graph with a {@link GraphRenderer} into
 * any graphics, at its zoom, from its view point (the graph point at the top left corner), after
 * its painter. It serves image export, and a program without a window as the graph's view.
 */
public class GraphCanvas implements CanvasContext {
    private final LayoutGraph graph;
    private final GraphRenderer renderer = new GraphRenderer();
    private final RenderingHints hints = new RenderingHints(null);
    private final Dimension size = new Dimension();
    private double zoom = 1.0;
    private final Point2D.Double viewPoint = new Point2D.Double();
    private AffineTransform transform = new AffineTransform();
    private boolean selectionVisible = true;
    private Painter painter;

    /** A canvas showing the whole graph at zoom 1. */
    public GraphCanvas(LayoutGraph graph) {
        this.graph = graph;
        Rectangle2D bounds = getGraphBounds();
        // An empty graph gets a 1x1 canvas at the origin, so the size is never zero.
        if (bounds.isEmpty()) {
            size.setSize(1, 1);
        } else {
            viewPoint.setLocation(bounds.getX(), bounds.getY());
            // Rounded up so that fractional bounds are not cut off; a width of 10.2 gives 11.
            size.setSize(Math.ceil(bounds.getWidth()), Math.ceil(bounds.getHeight()));
        }
    }

    public LayoutGraph getGraph() {
        return graph;
    }

    /** Paints the painter in device space, then the graph. */
    public void paint(Graphics2D g) {
        AffineTransform old = g.getTransform();
        // The hints are added, not set, so the caller's other hints stay. Only the transform is
        // restored at the end.
        g.addRenderingHints(hints);
        g.transform(transform);
        // The painter draws after the transform but before zoom and view point, so it works in
        // device space.
        if (painter != null) painter.paint(g);
        g.scale(zoom, zoom);
        g.translate(-viewPoint.x, -viewPoint.y);
        renderer.paint(g, graph, selectionVisible);
        g.setTransform(old);
    }

    public Dimension getCanvasSize() {
        // Returns a copy; changing it does not resize the canvas.
        return new Dimension(size);
    }

    public Dimension getSize() {
        return getCanvasSize();
    }

    public void flush() {
    }

    public RenderingHints getRenderingHints() {
        return hints;
    }

    public void setSelectionVisible(boolean visible) {
        selectionVisible = visible;
    }

    public AffineTransform getTransform() {
        return new AffineTransform(transform);
    }

    public void setTransform(AffineTransform transform) {
        // The transform is copied both in and out, so a caller's later changes to its own object
        // do not affect the canvas.
        this.transform = new AffineTransform(transform);
    }

    public Painter getPainter() {
        return painter;
    }

    public void setPainter(Painter painter) {
        this.painter = painter;
    }

    public void setBackgroundPainter(BackgroundPainter painter) {
        // Uses the same slot as setPainter, so whichever is called last wins.
        this.painter = painter;
    }

    public Rectangle2D getGraphBounds() {
        return renderer.getBounds(graph);
    }

    public Rectangle2D getVisibleRect() {
        // The canvas size in graph units: 400 wide at zoom 2 shows 200.
        return new Rectangle2D.Double(viewPoint.x, viewPoint.y, size.width / zoom, size.height / zoom);
    }

    /** Shows the graph area in the given canvas size, at the zoom that fits it. */
    public void setViewport(Rectangle2D world, Dimension canvasSize) {
        size.setSize(canvasSize);
        viewPoint.setLocation(world.getX(), world.getY());
        // The smaller ratio keeps the whole area visible. An area of 200x100 in a 400x400 canvas
        // gives zoom 2.
        zoom = Math.min(canvasSize.width / world.getWidth(), canvasSize.height / world.getHeight());
    }
}
