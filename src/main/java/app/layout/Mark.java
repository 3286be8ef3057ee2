package app.layout;

/**
 * A constraint on an edge end: the {@link PortRule} the end must keep.
 */
public class Mark extends PortRule {
    /**
     * Adds nothing to PortRule; the side is the same mask.
     */
    public Mark(int side, boolean anchored) {
        super(side, anchored);
    }
}
