package app.graphlayout;

/**
 * Stands for an edge of a layout graph; {@link BasicLayoutGraph#getEdge(EdgeHandle)} gives the
 * edge.
 */
public interface EdgeHandle {
}
