/*
 * Holds the three route cost weights, each starting at 1.0 and changed only through the setters.
 */
package app.layout.edge;

/**
 * The weights a polyline route is optimized with: bends, crossings and length.
 */
public class CostWeights {
    private double bendCost = 1.0;
    private double crossingCost = 1.0;
    private double lengthCost = 1.0;

    public void setBendCost(double cost) {
        bendCost = cost;
    }

    public void setCrossingCost(double cost) {
        crossingCost = cost;
    }

    public void setLengthCost(double cost) {
        lengthCost = cost;
    }

    /**
     * Builds an independent copy so that later setter calls on either object leave the other
     * unchanged.
     */
    CostWeights copy() {
        CostWeights c = new CostWeights();
        c.bendCost = bendCost;
        c.crossingCost = crossingCost;
        c.lengthCost = lengthCost;
        return c;
    }
}
