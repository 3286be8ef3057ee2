/*
 * Applies one affine transform, chosen by the operation code and its parameters, to the node
 * centers and bend points of the whole graph or of its selected nodes. layout collects the nodes
 * and takes their joint bounding box. It then builds the transform around the box center
 * (translation excepted), re-centers each node box, and moves the bends of edges whose two ends
 * were both moved. Settings are only stored and are read when layout runs. A static helper tries
 * whole-degree rotations to find the one at which the drawing fits a canvas at the largest scale.
 */
package app.layout.core.transform;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import app.editor.Bend;
import app.editor.BendCursor;
import app.editor.LayoutGraph;
import app.graphlayout.Layouter;
import app.reflect.Graph;
import app.reflect.Node;
import app.reflect.NodeCursor;
import app.reflect.NodeCursor2;
import app.reflect.Vertex;

/**
 * Mirrors, rotates, scales or translates the drawing of a graph, or of its selected part. Mirror,
 * rotation and scaling keep the center of the bounding box of the moved nodes in place.
 */
public class GraphTransformer implements Layouter {
    /**
     * Each code is an index into OPERATION_NAMES, so codes and names must stay in the same order.
     */
    public static final int MIRROR_XAXIS = 0;
    public static final int MIRROR_YAXIS = 1;
    public static final int ROTATE = 2;
    public static final int SCALE = 3;
    public static final int TRANSLATE = 4;

    /** The operation names in the order of their codes. */
    private static final String[] OPERATION_NAMES = {
        "MIRROR_ON_X-AXIS", "MIRROR_ON_Y-AXIS", "ROTATE", "SCALE", "TRANSLATE" };

    private int operation = MIRROR_XAXIS;
    /**
     * Held in degrees and turned into radians when the transform is built.
     */
    private double rotationAngle;
    private double scaleFactor = 1.0;
    /**
     * Used only with SCALE: node widths and heights grow as well, not just the distances between
     * centers.
     */
    private boolean scaleNodeSize;
    private double translateX;
    private double translateY;
    /**
     * When set, only selected nodes move, and only edges with both ends selected have their bends
     * moved.
     */
    private boolean actOnSelectionOnly;

    public int getOperation() {
        return operation;
    }

    /**
     * Sets the operation from its code or its name.
     */
    public void setOperation(Object op) {
        if (op instanceof Number) {
            operation = ((Number) op).intValue();
            return;
        }
        for (int i = 0; i < OPERATION_NAMES.length; i++) {
            if (OPERATION_NAMES[i].equals(op)) {
                operation = i;
                return;
            }
        }
        // Null, or any value that matches no name exactly, ends up here.
        throw new IllegalArgumentException("Unknown operation: " + op);
    }

    public double getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(double degrees) {
        rotationAngle = degrees;
    }

    public double getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(double factor) {
        scaleFactor = factor;
    }

    public boolean getScaleNodeSize() {
        return scaleNodeSize;
    }

    public void setScaleNodeSize(boolean scale) {
        scaleNodeSize = scale;
    }

    public double getTranslateX() {
        return translateX;
    }

    public void setTranslateX(double dx) {
        translateX = dx;
    }

    public double getTranslateY() {
        return translateY;
    }

    public void setTranslateY(double dy) {
        translateY = dy;
    }

    public void setActOnSelectionOnly(boolean selectionOnly) {
        actOnSelectionOnly = selectionOnly;
    }

    public void layout(LayoutGraph graph) {
        List<Vertex> nodes = new ArrayList<>();
        for (NodeCursor c = actOnSelectionOnly ? graph.selectedNodes() : graph.nodes(); c.ok(); c.next()) {
            nodes.add(c.node());
        }
        // With no nodes there is no bounding box, since bounds would return null.
        if (nodes.isEmpty()) {
            return;
        }
        Rectangle2D box = bounds(graph, nodes);
        double cx = box.getCenterX(), cy = box.getCenterY();
        AffineTransform t = new AffineTransform();
        // A shift is the same about any point, so translation does not need the box center.
        if (operation == TRANSLATE) {
            t.translate(translateX, translateY);
        } else {
            t.translate(cx, cy);
            // Translating to the center, applying the operation, and translating back makes the
            // operation act about the box center; for example, mirroring on the x-axis with a
            // center y of 50 sends y 30 to -20, then to 20, then to 70.
            if (operation == MIRROR_XAXIS) {
                t.scale(1, -1);
            } else if (operation == MIRROR_YAXIS) {
                t.scale(-1, 1);
            } else if (operation == ROTATE) {
                t.rotate(Math.toRadians(rotationAngle));
            } else if (operation == SCALE) {
                t.scale(scaleFactor, scaleFactor);
            }
            t.translate(-cx, -cy);
        }
        for (Vertex v : nodes) {
            Rectangle2D.Double b = graph.viewOf(v).getBounds();
            // Only the center goes through the transform, so a rotated node keeps an axis-parallel
            // box of its old size.
            Point2D c = t.transform(new Point2D.Double(b.getCenterX(), b.getCenterY()), null);
            double w = b.width, h = b.height;
            if (operation == SCALE && scaleNodeSize) {
                w *= scaleFactor;
                h *= scaleFactor;
            }
            // The box is rebuilt around the moved center; for example, scale 2 with node size on
            // turns a 10 by 10 box into a 20 by 20 box.
            b.setRect(c.getX() - w / 2, c.getY() - h / 2, w, h);
        }
        for (NodeCursor2 c = graph.edges(); c.ok(); c.next()) {
            Node e = c.edge();
            // In selection mode, bends of edges that leave the selection stay in place.
            if (actOnSelectionOnly && !(graph.isNodeSelected(e.source()) && graph.isNodeSelected(e.target()))) {
                continue;
            }
            for (BendCursor bc = graph.getRealizer(e).bends(); bc.ok(); bc.next()) {
                Bend bend = bc.bend();
                Point2D p = t.transform(new Point2D.Double(bend.getX(), bend.getY()), null);
                bend.setLocation(p.getX(), p.getY());
            }
        }
    }

    /**
     * Returns the rotation angle, in whole degrees from -90 to 90, under which the graph's
     * bounding box fits a canvas of the given size at the largest scale.
     */
    public static double calculateBestFitAngle(Graph graph, int width, int height) {
        // The cast requires a LayoutGraph; any other Graph causes a ClassCastException.
        LayoutGraph g = (LayoutGraph) graph;
        List<double[]> points = new ArrayList<>();
        for (NodeCursor c = g.nodes(); c.ok(); c.next()) {
            Rectangle2D.Double b = g.viewOf(c.node()).getBounds();
            // The four corners of each node box are used, so the rotated extent covers whole nodes
            // and not just their centers.
            points.add(new double[] {b.x, b.y});
            points.add(new double[] {b.getMaxX(), b.y});
            points.add(new double[] {b.x, b.getMaxY()});
            points.add(new double[] {b.getMaxX(), b.getMaxY()});
        }
        double best = 0, bestScale = -1;
        // Rotation is about the origin; only the width and height of the extent matter, so the
        // pivot makes no difference.
        for (int deg = -90; deg <= 90; deg++) {
            double a = Math.toRadians(deg), cos = Math.cos(a), sin = Math.sin(a);
            double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            for (double[] p : points) {
                double x = p[0] * cos - p[1] * sin, y = p[0] * sin + p[1] * cos;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
            }
            // The largest factor that fits both dimensions; for example, an extent of 200 by 100
            // on a 400 by 400 canvas gives min(2, 4) = 2. The 1e-9 floor avoids dividing by zero
            // when the extent is flat.
            double scale = Math.min(width / Math.max(maxX - minX, 1e-9), height / Math.max(maxY - minY, 1e-9));
            // A new angle must beat the best scale by more than 1e-9, and near ties go to the
            // angle nearest zero, so a square picks 0 over -90. With no nodes, every angle ties
            // and 0 is returned.
            if (scale > bestScale + 1e-9 || (Math.abs(scale - bestScale) <= 1e-9 && Math.abs(deg) < Math.abs(best))) {
                bestScale = scale;
                best = deg;
            }
        }
        return best;
    }

    /**
     * Unites the node boxes, starting from a copy of the first box so that add does not grow the
     * view's own rectangle; returns null for an empty list.
     */
    private static Rectangle2D bounds(LayoutGraph graph, List<Vertex> nodes) {
        Rectangle2D box = null;
        for (Vertex v : nodes) {
            Rectangle2D.Double b = graph.viewOf(v).getBounds();
            if (box == null) {
                box = (Rectangle2D) b.clone();
            } else {
                box.add(b);
            }
        }
        return box;
    }
}
