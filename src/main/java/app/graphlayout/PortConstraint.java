package app.graphlayout;

/**
 * The side of a node at which an edge end must connect, and whether its port is fixed.
 * Sides: 0 any side, 1 north, 2 south, 4 east, 8 west.
 */
public final class PortConstraint {
    /**
     * Sides are distinct powers of two: 1, 2, 4, 8, with 0 for any side.
     */
    public static final byte ANY_SIDE = 0;
    public static final byte NORTH = 1;
    public static final byte SOUTH = 2;
    public static final byte EAST = 4;
    public static final byte WEST = 8;
    private final byte side;
    private final boolean strong;

    private PortConstraint(byte side, boolean strong) {
        this.side = side;
        this.strong = strong;
    }

    /**
     * Any byte is accepted as side without a check.
     */
    public static PortConstraint create(byte side, boolean strong) {
        return new PortConstraint(side, strong);
    }

    /**
     * Returns whether the port is fixed at its current position.
     */
    public boolean equals(Object o) {
        return o instanceof PortConstraint && ((PortConstraint) o).side == side
                && ((PortConstraint) o).strong == strong;
    }

    public int hashCode() {
        // Distinct side and strong pairs give distinct hashes, since strong only adds 0 or 1 to an
        // even number. For example, EAST strong gives 4 * 2 + 1 = 9.
        return side * 2 + (strong ? 1 : 0);
    }

    public String toString() {
        return "PortConstraint[side=" + side + ", strong=" + strong + "]";
    }
}
