package app.layout;

/**
 * A port candidate of the connector steps: a side mask ({@link #value()}), an offset from the
 * vertex center and, for {@link #of}, a distance along the side. Anchors made by {@link #of} are
 * primary (cost 0), those made by {@link #at} are not (cost 1).
 */
public class Anchor extends PortCandidate {
    private final double offset;
    private final boolean primary;

    /**
     * The primary flag sets both the flag and the cost, so the two always agree.
     */
    private Anchor(double dx, double dy, int mask, double offset, boolean primary) {
        super(dx, dy, new PortRule(mask, false), primary ? 0 : 1);
        this.offset = offset;
        this.primary = primary;
    }

    public static Anchor of(double dx, double dy, int mask, double offset) {
        return new Anchor(dx, dy, mask, offset, true);
    }

    public static Anchor at(double dx, double dy, int mask) {
        // These anchors have no distance along the side, so their offset is always 0.
        return new Anchor(dx, dy, mask, 0, false);
    }

    /** Returns the side mask. */
    public int value() {
        return side();
    }

    public double offset() {
        return offset;
    }

    public boolean isPrimary() {
        return primary;
    }
}
