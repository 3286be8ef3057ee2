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
        // f1 restricts to primary edges, while f2 is built without a kind and applies to the
        // second half.
        EdgeFilter f1 = new EdgeFilter(Kinds.PRIMARY);
        f1.add(Modes.DEFAULT);

        EdgeFilter f2 = new EdgeFilter();
        f2.add(Modes.DEFAULT);

        SplitConfig spc = new SplitConfig(Kinds.SPLIT, f1, f2);
        configure(graph, spc);

        // Integer division rounds down, so with an odd edge count such as 7 only the first 3 edges
        // get f1 and the remaining 4 get f2.
        int n = graph.getEdgeCount() / 2;
        // Reassigned after configure so later stages see the category of the configured graph
        // rather than the one it was created from.
        category = (LayoutDataGraph) graph.getCategory();

        int i = 0;
        for (Edge v = graph.firstEdge(); v != null; v = v.next(),++i) {
            Graph g = v.getGraph();
            if (i < n) {
                apply(g, f1);
                if(debug)
                	apply(g, f2);
            } else {
                apply(g, f2);
            }
            if(debug)
            	break;
        }
    }
}
