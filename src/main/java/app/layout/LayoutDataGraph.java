package app.layout;

import app.graph.EdgeCursor;
import app.reflect.DataMap;

/**
 * A graph as the layout modules of this package see it: its edges and its data maps.
 * {@link app.reflect.Graph} implements it.
 */
public interface LayoutDataGraph extends app.graph.Graph {
    EdgeCursor getEdges();

    DataMap getDataMap(Object key);
}
