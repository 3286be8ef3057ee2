package app.layout.core.shuffle;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.editor.LayoutGraph;
import app.graphlayout.Layouter;
import app.reflect.DataMap;
import app.reflect.NodeCursor;
import app.reflect.Vertex;

/**
 * Removes node overlaps: nodes closer than their minimal distance are pushed apart along one
 * axis until no pair is too close. The minimal distance of a node is read from the map under
 * {@link #NODE_MAP_KEY}, else {@link #getMinimalNodeDistance()} is used; the spacing is added.
 * Overlap modes choose the axis of a push: 0 the smaller side of the intersection box, 1 the
 * axis on which the node centers lie farther apart, 2 the axis with the shorter move.
 */
public class ShuffleLayouter implements Layouter {
    public static final Object NODE_MAP_KEY = "ShuffleLayouter.NODE_MAP_KEY";

    /**
     * Caps the work so a layout that never settles still ends.
     */
    private static final int MAX_PASSES = 200;

    private double minimalNodeDistance = 10.0;
    private double spacing;
    private boolean compact = true;
    private boolean randomized;
    private byte overlapMode = 0;

    public double getMinimalNodeDistance() {
        return minimalNodeDistance;
    }

    public void setMinimalNodeDistance(double distance) {
        minimalNodeDistance = distance;
    }

    public byte getOverlapMode() {
        return overlapMode;
    }

    public void setOverlapMode(byte mode) {
        overlapMode = mode;
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    /**
     * With compact set, both nodes of a pair move half of the way; otherwise only the second.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    /**
     * With randomized set, the pairs are visited in a shuffled (but repeatable) order.
     */
    public void setRandomized(boolean randomized) {
        this.randomized = randomized;
    }

    public void layout(LayoutGraph graph) {
        Object data = graph.getData(NODE_MAP_KEY);
        // A missing or non-DataMap value means every node uses the default distance.
        DataMap distances = data instanceof DataMap ? (DataMap) data : null;
        List<Vertex> nodes = new ArrayList<>();
        for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
            nodes.add(c.node());
        }
        // Every unordered pair once: 10 nodes give 45 pairs, all checked on each pass.
        List<int[]> pairs = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++) {
            for (int j = i + 1; j < nodes.size(); j++) {
                pairs.add(new int[] {i, j});
            }
        }
        // Fixed seed 0, so a randomized run shuffles the same way every time.
        Random random = new Random(0);
        for (int pass = 0; pass < MAX_PASSES; pass++) {
            if (randomized) {
                // The shuffle reorders the list itself, so each pass starts from the previous
                // pass's order.
                Collections.shuffle(pairs, random);
            }
            boolean moved = false;
            for (int[] p : pairs) {
                Vertex u = nodes.get(p[0]), v = nodes.get(p[1]);
                // The larger distance plus spacing: 10 and 20 with spacing 5 give a gap of 25.
                double gap = Math.max(distance(distances, u), distance(distances, v)) + spacing;
                moved |= separate(graph.viewOf(u).getBounds(), graph.viewOf(v).getBounds(), gap);
            }
            // Stops as soon as a full pass moves no node.
            if (!moved) {
                break;
            }
        }
    }

    private double distance(DataMap distances, Vertex v) {
        Object value = distances == null ? null : distances.get(v);
        // Missing or non-numeric entries fall back to minimalNodeDistance.
        return value instanceof Number ? ((Number) value).doubleValue() : minimalNodeDistance;
    }

    /**
     * Pushes b (and a, if compact) apart when they are closer than gap; returns whether a node
     * moved.
     */
    private boolean separate(Rectangle2D.Double a, Rectangle2D.Double b, double gap) {
        double dx = b.getCenterX() - a.getCenterX();
        double dy = b.getCenterY() - a.getCenterY();
        // the moves needed on each axis to reach the distance
        double needX = (a.width + b.width) / 2 + gap - Math.abs(dx);
        double needY = (a.height + b.height) / 2 + gap - Math.abs(dy);
        // A pair far enough apart on either axis is left alone; the tolerance keeps rounding
        // residue from moving nodes.
        if (needX <= 1e-9 || needY <= 1e-9) {
            return false;
        }
        boolean horizontal;
        if (overlapMode == 0) {
            double w = Math.min(a.getMaxX(), b.getMaxX()) - Math.max(a.x, b.x);
            double h = Math.min(a.getMaxY(), b.getMaxY()) - Math.max(a.y, b.y);
            // Ties go horizontal.
            horizontal = w <= h;
        } else if (overlapMode == 1) {
            horizontal = Math.abs(dx) >= Math.abs(dy);
        } else {
            horizontal = needX <= needY;
        }
        // With centers level on the push axis, b moves in the positive direction and a the other
        // way.
        double sign = (horizontal ? dx : dy) < 0 ? -1 : 1;
        double need = horizontal ? needX : needY;
        // Example: need 15 with compact set: a moves 7.5 back, b 7.5 forward; otherwise b moves
        // all 15.
        double moveA = compact ? need / 2 : 0;
        double moveB = need - moveA;
        if (horizontal) {
            a.x -= sign * moveA;
            b.x += sign * moveB;
        } else {
            a.y -= sign * moveA;
            b.y += sign * moveB;
        }
        return true;
    }
}
