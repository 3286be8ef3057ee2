/*
 * Holds one constant double, which LayoutSequence reads as its bend-shift factor.
 */
package app.layout.core;

/**
 * A constant factor.
 */
public class FixedValue {
    private final double value;

    public FixedValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
