package app.layout.transform;

import app.graph.Edge;
import app.graph.Graph;
import app.layout.LayoutDataGraph;
import app.layout.routing.EdgeFilter;
import app.layout.routing.Kinds;
import app.layout.routing.Modes;
import app.layout.routing.SplitConfig;
import app.util.GraphUtils;

/**
 * Stage that applies one edge filter to the first half of the edges
 * and another one to the remaining edges.
 */
class SplitEdgeLayer extends AbstractLayoutStage {
    protected void applyLayout() {
        boolean debug = Flags.debugMode;
        super.applyLayout();
        Graph graph = GraphUtils.createGraph(category);
        // The first-half filter restricts to primary edges, while the second-half filter is built
        // without a kind.
        EdgeFilter firstHalfFilter = new EdgeFilter(Kinds.PRIMARY);
        firstHalfFilter.add(Modes.DEFAULT);

        EdgeFilter secondHalfFilter = new EdgeFilter();
        secondHalfFilter.add(Modes.DEFAULT);

        SplitConfig splitConfig = new SplitConfig(Kinds.SPLIT, firstHalfFilter, secondHalfFilter);
        configure(graph, splitConfig);

        // Integer division rounds down, so with an odd edge count such as 7 only the first 3 edges
        // get the first-half filter and the remaining 4 get the second-half filter.
        int half = graph.getEdgeCount() / 2;
        // Reassigned after configure so later stages see the category of the configured graph
        // rather than the one it was created from.
        category = (LayoutDataGraph) graph.getCategory();

        int i = 0;
        for (Edge edge = graph.firstEdge(); edge != null; edge = edge.next(),++i) {
            Graph edgeGraph = edge.getGraph();
            if (i < half) {
                apply(edgeGraph, firstHalfFilter);
                if(debug)
                	apply(edgeGraph, secondHalfFilter);
            } else {
                apply(edgeGraph, secondHalfFilter);
            }
            if(debug)
            	break;
        }
    }
}
