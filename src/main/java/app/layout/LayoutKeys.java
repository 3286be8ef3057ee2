package app.layout;

/**
 * Data keys under which layout stages look up the data providers of a graph.
 */
public class LayoutKeys {
    /** Flags the edges a stage works on. */
    public static final Object SELECTED_EDGES_PROVIDER_KEY = "LayoutKeys.SELECTED_EDGES_PROVIDER";

    /** Flags the vertices whose edges a stage works on. */
    public static final Object EDGES_AT_NODES_PROVIDER_KEY = "LayoutKeys.EDGES_AT_NODES_PROVIDER";

    /** Maps a vertex to its label. */
    public static final Object NODE_LABEL_KEY = "LayoutKeys.NODE_LABEL";

    /** Maps a vertex to the {@link app.geom.Padding} around it. */
    public static final Object PADDING = "LayoutKeys.PADDING";
}
