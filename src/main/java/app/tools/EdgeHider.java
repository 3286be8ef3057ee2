package app.tools;

import java.util.ArrayList;
import java.util.List;

import app.graph.Edge;
import app.layout.LayoutDataGraph;
import app.reflect.Graph;
import app.reflect.Node;

/**
 * Hides edges of a graph for a while: {@link #commit()} puts the hidden edges back.
 */
public class EdgeHider {
    private final Graph graph;
    /**
     * Keeps the edges in the order they were hidden. commit unhides them all and empties the list,
     * so a second commit does nothing.
     */
    private final List<Node> hidden = new ArrayList<>();

    public EdgeHider(LayoutDataGraph graph) {
        this.graph = (Graph) graph;
    }

    /**
     * An edge hidden twice is listed twice and unhidden twice.
     */
    public void hide(Edge edge) {
        graph.hide((Node) edge);
        hidden.add((Node) edge);
    }

    /**
     * Puts every hidden edge back into the graph.
     */
    public void commit() {
        for (Node e : hidden) {
            graph.unhide(e);
        }
        hidden.clear();
    }
}
