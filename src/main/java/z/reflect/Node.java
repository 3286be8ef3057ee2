package z.reflect;

import app.reflect.Graph;
import app.reflect.NodeCursor2;

/**
 * A vertex as the selection utilities see it. {@code app.reflect.Vertex} is its only
 * implementation.
 */
public interface Node {
    int index();

    NodeCursor2 edges();

    Graph getGraph();

    /**
     * Start of the out-edge chain continued by Edge.nextOutEdge.
     */
    Edge firstOutEdge();
}
