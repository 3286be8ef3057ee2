package app.layout;

/**
 * The scope of an edge for a stage: edges whose scope is flagged take part.
 */
public class EdgeScope {
    /**
     * A new scope takes part by default.
     */
    private boolean flag = true;

    public EdgeScope() {
    }

    /** Creates a copy of the given scope. */
    public EdgeScope(EdgeScope scope) {
        // Only the flag is copied; later changes to either scope do not affect the other.
        this.flag = scope.flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
