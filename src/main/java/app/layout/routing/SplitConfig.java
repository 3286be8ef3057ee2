/*
 * Bundles a split kind with two edge filters, all fixed at construction and only read afterwards
 * through the getters.
 */
package app.layout.routing;

/**
 * Splits the edges between two edge filters.
 */
public class SplitConfig {
    private final byte kind;
    private final EdgeFilter first;
    private final EdgeFilter second;

    public SplitConfig(byte kind, EdgeFilter first, EdgeFilter second) {
        // No argument is checked, so null filters are kept as given.
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public byte getKind() {
        return kind;
    }

    public EdgeFilter getFirst() {
        return first;
    }

    public EdgeFilter getSecond() {
        return second;
    }
}
