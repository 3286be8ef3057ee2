package app.routing.curve;

/**
 * The style of curved routes: the connection style at the start and at the end of a curve
 * (0 default, 1 organic) and the symmetry of U-turns.
 */
public class CurveStyle {
    /**
     * Stored as given, without a range check; the router only tests for 1.
     */
    private byte startConnectionStyle;
    private byte endConnectionStyle;
    private double uTurnSymmetry;

    public byte getStartConnectionStyle() {
        return startConnectionStyle;
    }

    public void setStartConnectionStyle(byte style) {
        startConnectionStyle = style;
    }

    public byte getEndConnectionStyle() {
        return endConnectionStyle;
    }

    public void setEndConnectionStyle(byte style) {
        endConnectionStyle = style;
    }

    public void setUTurnSymmetry(double symmetry) {
        uTurnSymmetry = symmetry;
    }
}
