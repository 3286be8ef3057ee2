package app.editor;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Draws an arrow head: a shape whose tip lies at (length, 0), drawn after a gap that ends the line.
 */
public class ArrowPainter {
    private final Shape head;
    private final double length;
    private final double gap;

    /**
     * The head is in its own coordinates with its tip at (length, 0); the transform in draw places
     * it.
     */
    public ArrowPainter(Shape head, double length, double gap) {
        this.head = head;
        this.length = length;
        this.gap = gap;
    }

    public double getLength() {
        return length;
    }

    public double getGap() {
        return gap;
    }

    /**
     * Fills the head, placed by the transform.
     */
    public void draw(Graphics2D g, AffineTransform at) {
        // A null head draws nothing, while getLength and getGap still report its space.
        if (head != null) g.fill(at.createTransformedShape(head));
    }
}
