/*
 * Immutable per-side padding, built from four values or taken from AWT insets.
 */
package app.geom;

import java.awt.Insets;

/**
 * Space kept free around a rectangle, per side.
 */
public class Padding {
    public final double top;
    public final double left;
    public final double bottom;
    public final double right;

    public Padding(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public Padding(Insets insets) {
        // The int insets widen to double, in the same top, left, bottom, right order as both
        // constructors.
        this(insets.top, insets.left, insets.bottom, insets.right);
    }
}
