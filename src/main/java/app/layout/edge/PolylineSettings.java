/*
 * Holds one mutable set of polyline route settings, either the defaults a RouteContext owns or one
 * edge's own settings. PolylineRouter reads the routing mode and the curve connection style from
 * it. copy returns a separate copy, cost weights included, so per-edge settings can start from
 * shared defaults and then change on their own.
 */
package app.layout.edge;

/**
 * The settings of polyline routes, for all edges or for one edge: crossing policy (0 always,
 * 1 path as needed, 2 segments as needed), routing (0 orthogonal, 1 octilinear, 2 curved),
 * monotonic restriction (0 none, 1 vertical, 2 horizontal, 3 both), distances, cost weights and
 * curve style.
 */
public class PolylineSettings {
    /**
     * These byte fields start at 0, which means crossing policy 0, orthogonal routing and no
     * monotonic restriction.
     */
    private byte policy;
    /**
     * PolylineRouter curves the route when this is 2 and the edge has no bus, bends it
     * octilinearly on 1, and bends it orthogonally on any other value.
     */
    private byte routing;
    private byte monotonicRestriction;
    private double minEdgeToEdge = 3.0;
    private double minNodeCorner = 3.0;
    private double minFirstSegment = 5.0;
    private double minLastSegment = 5.0;
    private double preferredSegmentLength = 50.0;
    private double curveUTurnSymmetry;
    /**
     * For a curved route, PolylineRouter passes 0.4 to the curve router when this is 1, and 0.25
     * for any other value.
     */
    private byte curveConnectionStyle;
    private byte curveStyle;
    /**
     * getCostWeights returns this live instance, so calling its setters changes these settings
     * directly.
     */
    private CostWeights costWeights = new CostWeights();

    public PolylineSettings copy() {
        PolylineSettings s = new PolylineSettings();
        s.policy = policy;
        s.routing = routing;
        s.monotonicRestriction = monotonicRestriction;
        s.minEdgeToEdge = minEdgeToEdge;
        s.minNodeCorner = minNodeCorner;
        s.minFirstSegment = minFirstSegment;
        s.minLastSegment = minLastSegment;
        s.preferredSegmentLength = preferredSegmentLength;
        s.curveUTurnSymmetry = curveUTurnSymmetry;
        s.curveConnectionStyle = curveConnectionStyle;
        s.curveStyle = curveStyle;
        // The weights get their own copy here because they are the only mutable object in these
        // settings.
        s.costWeights = costWeights.copy();
        return s;
    }

    public CostWeights getCostWeights() {
        return costWeights;
    }

    public void setPolicy(byte policy) {
        this.policy = policy;
    }

    public byte getRouting() {
        return routing;
    }

    /**
     * The value is not range-checked; anything other than 1 or 2 is routed orthogonally.
     */
    public void setRouting(byte routing) {
        this.routing = routing;
    }

    public byte getMonotonicRestriction() {
        return monotonicRestriction;
    }

    public void setMonotonicRestriction(byte restriction) {
        monotonicRestriction = restriction;
    }

    public double getMinEdgeToEdge() {
        return minEdgeToEdge;
    }

    public void setMinEdgeToEdge(double distance) {
        minEdgeToEdge = distance;
    }

    public double getMinNodeCorner() {
        return minNodeCorner;
    }

    public void setMinNodeCorner(double distance) {
        minNodeCorner = distance;
    }

    public double getMinFirstSegment() {
        return minFirstSegment;
    }

    public void setMinFirstSegment(double length) {
        minFirstSegment = length;
    }

    public double getMinLastSegment() {
        return minLastSegment;
    }

    public void setMinLastSegment(double length) {
        minLastSegment = length;
    }

    public double getPreferredSegmentLength() {
        return preferredSegmentLength;
    }

    public void setPreferredSegmentLength(double length) {
        preferredSegmentLength = length;
    }

    public void setCurveUTurnSymmetry(double symmetry) {
        curveUTurnSymmetry = symmetry;
    }

    public byte getCurveConnectionStyle() {
        return curveConnectionStyle;
    }

    public void setCurveConnectionStyle(byte style) {
        curveConnectionStyle = style;
    }

    public void setCurveStyle(byte style) {
        curveStyle = style;
    }
}
