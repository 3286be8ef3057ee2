package app.factory;

import java.util.Map;

import app.reflect.Element;
import app.reflect.Graph;
import app.reflect.Node;

/**
 * Creates graphs and their elements (vertices) and nodes (edges), and copies graphs.
 */
public interface GraphFactory {
    Element createElement(Graph graph, Element parent);

    /**
     * Here nodes are edges and elements vertices; src and tgt are the edge's two ends.
     */
    Node createNode(Graph graph, Element src, Element tgt, Node in);

    Graph createGraph();

    /**
     * Without the maps, the copies cannot be matched to their sources afterwards.
     */
    void copy(Graph source, Graph target);

    /** Copies the source into the target and maps each source vertex and edge to its copy. */
    void copy(Graph source, Graph target, Map elementMap, Map nodeMap);
}
