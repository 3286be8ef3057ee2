package app.layout.transform;

import java.awt.geom.Rectangle2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.editor.EdgeRealizer;
import app.editor.LayoutGraph;
import app.graphlayout.Layouter;
import app.graphlayout.stage.LayoutExecutor;
import app.layout.EdgeScope;
import app.layout.SelectionKeys;
import app.layout.bundling.BundlingParams;
import app.layout.edge.PolylineRouter;
import app.layout.edge.RouteContext;
import app.reflect.DataMap;
import app.reflect.Node;
import app.reflect.NodeCursor2;
import app.routing.curve.CurveEdgeRouter;
import app.swing.editor.Options;

/**
 * Base of the layout modules. Running a module runs its run hook ({@link #applyLayout()},
 * {@link #applyParameters()} or {@link #runBundling()}), and its settings come from its settings
 * hook ({@link #createSettings()}, {@link #createOptions()}, {@link #createDefaultParams()} or
 * {@link #createDefaultParameters()}); each module overrides one of each. The layouters a hook
 * hands over run at once on the module's graph. A buffered module puts the graph back as it was
 * when a layouter fails. Data maps and providers are backed up and restored per key, the last
 * backup first.
 */
public abstract class EdgeRouterBase extends AbstractRunner {
    private boolean buffered;
    private final Map<Object, Deque<Object[]>> backups = new HashMap<>();

    public EdgeRouterBase(String name) {
        super(name);
    }

    // ---------------------------------------------------------------------
    // hooks
    // ---------------------------------------------------------------------

    public Options createParameters() {
        return createSettings();
    }

    protected Options createSettings() {
        return createOptions();
    }

    protected Options createOptions() {
        return createDefaultParams();
    }

    protected Options createDefaultParams() {
        return createDefaultParameters();
    }

    protected Options createDefaultParameters() {
        return null;
    }

    protected void runStage() {
        applyLayout();
    }

    protected void applyLayout() {
        applyParameters();
    }

    protected void applyParameters() {
        runBundling();
    }

    protected void runBundling() {
    }

    // ---------------------------------------------------------------------
    // running layouters
    // ---------------------------------------------------------------------

    public void setBuffered(boolean buffered) {
        this.buffered = buffered;
    }

    public boolean isBuffered() {
        return buffered;
    }

    /** Runs a stage on the graph now. */
    protected void addStage(Layouter stage) {
        runLayouter(stage);
    }

    protected void launchRouter(CurveEdgeRouter router) {
        runLayouter(router);
    }

    protected void runExecutor(LayoutExecutor executor) {
        runLayouter(executor);
    }

    protected void runLayouter(final Layouter layouter) {
        LayoutGraph graph = getGraph();
        LayoutGraph.Snapshot before = buffered ? graph.takeSnapshot() : null;
        try {
            layouter.layout(graph);
        } catch (RuntimeException | Error ex) {
            if (before != null) {
                graph.restoreSnapshot(before);
            }
            throw ex;
        }
    }

    /** Runs the polyline routing pass with the given settings on the graph. */
    protected void route(final RouteContext context) {
        runLayouter(new Layouter() {
            public void layout(LayoutGraph graph) {
                new PolylineRouter(context).route(graph);
            }
        });
    }

    /**
     * Bundles the edges in scope (see {@link #bundle(LayoutGraph, BundlingParams)}).
     */
    protected void route(final BundlingParams params) {
        runLayouter(new Layouter() {
            public void layout(LayoutGraph graph) {
                bundle(graph, params);
            }
        });
    }

    /**
     * A plain stand-in for edge bundling. An edge is in scope when its {@link EdgeScope} in the map
     * under {@link SelectionKeys#SELECTED} (else the parameters' scope) is flagged. Each edge in
     * scope is redrawn through points that are pulled, by the strength at their middle, towards
     * the mean middle of all edges in scope; the quality gives one to three points.
     */
    static void bundle(LayoutGraph graph, BundlingParams params) {
        BundlingParams.Settings settings = params.getParams();
        DataMap scopes = graph.getDataMap(SelectionKeys.SELECTED);
        List<Node> edges = new ArrayList<>();
        double mx = 0, my = 0;
        for (NodeCursor2 c = graph.edges(); c.ok(); c.next()) {
            Node e = c.edge();
            Object scope = scopes == null ? null : scopes.get(e);
            if (e.isSelfLoop() || !(scope instanceof EdgeScope ? (EdgeScope) scope : settings.getSelection()).getFlag()) {
                continue;
            }
            edges.add(e);
            double[] m = point(graph, e, 0.5);
            mx += m[0];
            my += m[1];
        }
        if (edges.isEmpty()) {
            return;
        }
        mx /= edges.size();
        my /= edges.size();
        int points = 1 + (int) Math.round(settings.getQuality() * 2);
        for (Node e : edges) {
            EdgeRealizer r = graph.getRealizer(e);
            List<double[]> bends = new ArrayList<>();
            for (int i = 1; i <= points; i++) {
                double u = i / (points + 1.0);
                double pull = settings.getStrength() * Math.sin(Math.PI * u);
                double[] p = point(graph, e, u);
                bends.add(new double[] {p[0] + pull * (mx - p[0]), p[1] + pull * (my - p[1])});
            }
            r.clearBends();
            for (double[] p : bends) {
                r.addBend(p[0], p[1]);
            }
        }
    }

    /** The point at u on the straight line between the centers of the edge's nodes. */
    private static double[] point(LayoutGraph graph, Node e, double u) {
        Rectangle2D.Double s = graph.viewOf(e.source()).getBounds();
        Rectangle2D.Double t = graph.viewOf(e.target()).getBounds();
        return new double[] {s.getCenterX() + u * (t.getCenterX() - s.getCenterX()),
                s.getCenterY() + u * (t.getCenterY() - s.getCenterY())};
    }

    // ---------------------------------------------------------------------
    // data maps and providers
    // ---------------------------------------------------------------------

    protected void backupDataMap(LayoutGraph graph, Object key) {
        push(key, graph.getDataMap(key));
    }

    protected void restoreDataMap(LayoutGraph graph, Object key) {
        restore(graph, key);
    }

    protected void backupDataProvider(LayoutGraph graph, Object key) {
        push(key, graph.getDataProvider(key));
    }

    protected void restoreDataProvider(LayoutGraph graph, Object key) {
        restore(graph, key);
    }

    /** Removes the map under the key. */
    protected void removeDataMap(LayoutGraph graph, Object key) {
        graph.removeDataMap(key);
    }

    /** Removes the map under the key, which is no longer used. */
    protected void clearDataMap(LayoutGraph graph, Object key) {
        DataMap map = graph.getDataMap(key);
        graph.removeDataMap(key);
        if (map instanceof app.reflect.NodeDataMap) {
            graph.disposeMap((app.reflect.NodeDataMap) map);
        }
    }

    private void push(Object key, DataMap value) {
        backups.computeIfAbsent(key, k -> new ArrayDeque<>()).push(new Object[] {value});
    }

    /** Puts back the last value backed up under the key; a missing value removes the key. */
    private void restore(LayoutGraph graph, Object key) {
        Deque<Object[]> stack = backups.get(key);
        if (stack == null || stack.isEmpty()) {
            return;
        }
        DataMap value = (DataMap) stack.pop()[0];
        if (value == null) {
            graph.removeDataMap(key);
        } else {
            graph.setDataMap(key, value);
        }
    }
}
