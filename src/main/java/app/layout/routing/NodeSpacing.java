package app.layout.routing;

/**
 * A node spacing setting: the spacing kinds in horizontal and vertical direction, a mode and a
 * value.
 */
public class NodeSpacing {
    private final byte horizontal;
    private final byte vertical;
    /**
     * A new spacing has mode 0, equal to Modes.DEFAULT, and value 0 until set.
     */
    private byte mode;
    private double value;

    public NodeSpacing(byte horizontal, byte vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public byte getHorizontal() {
        return horizontal;
    }

    public byte getVertical() {
        return vertical;
    }

    public byte getMode() {
        return mode;
    }

    public double getValue() {
        return value;
    }
}
