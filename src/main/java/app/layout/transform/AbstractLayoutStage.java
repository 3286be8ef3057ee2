package app.layout.transform;

import java.util.ArrayList;
import java.util.List;

import app.editor.LayoutGraph;
import app.graph.Graph;
import app.graphlayout.Layouter;
import app.layout.LayoutDataGraph;
import app.layout.routing.EdgeFilter;
import app.layout.routing.NodeSpacing;
import app.layout.routing.SplitConfig;

/**
 * A stage that puts routing settings on the graph it runs on (its category): a node spacing, the
 * edge filters in the order applied, and a split configuration, each under its data key.
 */
abstract class AbstractLayoutStage implements Layouter {
    static final Object NODE_SPACING_KEY = "AbstractLayoutStage.NODE_SPACING";
    static final Object EDGE_FILTERS_KEY = "AbstractLayoutStage.EDGE_FILTERS";
    static final Object SPLIT_CONFIG_KEY = "AbstractLayoutStage.SPLIT_CONFIG";

    /** The graph this stage works on. */
    protected LayoutDataGraph category;

    public void layout(LayoutGraph graph) {
        // The graph is kept as the category that the apply and configure calls of the subclass
        // work on.
        category = graph;
        applyLayout();
    }

    protected void applyLayout() {
        // no settings of its own
    }

    protected void apply(Graph graph, NodeSpacing spacing) {
        ((app.reflect.Graph) graph).putData(NODE_SPACING_KEY, spacing);
    }

    protected void apply(Graph graph, EdgeFilter filter) {
        app.reflect.Graph g = (app.reflect.Graph) graph;
        // The list is made on the first filter and shared by later ones, so filters keep the order
        // they were applied in.
        List filters = (List) g.getData(EDGE_FILTERS_KEY);
        if (filters == null) {
            filters = new ArrayList();
            g.putData(EDGE_FILTERS_KEY, filters);
        }
        filters.add(filter);
    }

    /**
     * Puts the split configuration on the graph, which becomes its own category unless it has
     * one.
     */
    protected void configure(Graph graph, SplitConfig config) {
        app.reflect.Graph g = (app.reflect.Graph) graph;
        g.putData(SPLIT_CONFIG_KEY, config);
        // A category set before is kept; only a graph without one becomes its own.
        if (g.getCategory() == null) {
            g.setCategory(g);
        }
    }
}
