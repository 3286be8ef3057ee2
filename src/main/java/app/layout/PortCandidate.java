package app.layout;

/**
 * A place an edge end may take at its vertex: an offset from the vertex center, a rule for the
 * side, and a cost.
 */
public class PortCandidate {
    private final double x;
    private final double y;
    private final PortRule rule;
    private final double cost;

    /**
     * x and y are offsets from the vertex center, not absolute coordinates.
     */
    public PortCandidate(double x, double y, PortRule rule, double cost) {
        this.x = x;
        this.y = y;
        this.rule = rule;
        this.cost = cost;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public PortRule rule() {
        return rule;
    }

    public double cost() {
        return cost;
    }

    /**
     * Delegates to the rule, so a candidate built with a null rule throws here.
     */
    public int side() {
        return rule.side();
    }
}
