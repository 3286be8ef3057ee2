package app.graphlayout.grouping;

/**
 * Group ids that partition the nodes into the selected ones and the others.
 */
public final class GroupIds {
    /**
     * Distinct strings, so the two groups never compare equal.
     */
    public static final Object SELECTED_GROUP = "GroupIds.SELECTED_GROUP";
    public static final Object OTHER_GROUP = "GroupIds.OTHER_GROUP";

    private GroupIds() {
    }
}
