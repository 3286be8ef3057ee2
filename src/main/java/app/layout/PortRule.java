package app.layout;

/**
 * A rule for where an edge end meets its vertex: on the sides of a mask (1 top, 2 bottom,
 * 4 right, 8 left; 255 any side), or at a fixed point.
 */
public class PortRule {
    private final int side;
    private final boolean anchored;

    public PortRule(int side, boolean anchored) {
        this.side = side;
        this.anchored = anchored;
    }

    public int side() {
        return side;
    }

    /** Returns whether the rule leaves the side open. */
    public boolean isDynamic() {
        // An anchored rule is never dynamic, even with side 255, and neither is any other mask.
        return !anchored && side == 255;
    }

    /** Returns whether the end sits at a fixed point. */
    public boolean isAnchored() {
        return anchored;
    }

    /**
     * Exact match only: a mask with several bits, such as 3, is neither top nor bottom.
     */
    public boolean isTop() {
        return side == 1;
    }

    public boolean isBottom() {
        return side == 2;
    }

    public boolean isLeft() {
        return side == 8;
    }
}
