package app.layout.transform;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import app.editor.LayoutGraph;
import app.graphlayout.Layouter;
import app.graphlayout.stage.LayoutExecutor;
import app.layout.bundling.BundlingParams;
import app.layout.bundling.EdgeBundler;
import app.layout.edge.PolylineRouter;
import app.layout.edge.RouteContext;
import app.reflect.DataMap;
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
        // Each settings hook falls through to the next, ending in null; overriding any one cuts
        // off the hooks below it.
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
        // The run hooks fall through in the same way, ending in runBundling, which does nothing.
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
        // The snapshot is taken only when buffered, so an unbuffered module leaves a failed
        // layouter's changes in the graph.
        LayoutGraph.Snapshot before = buffered ? graph.takeSnapshot() : null;
        try {
            layouter.layout(graph);
        } catch (RuntimeException | Error ex) {
            // The graph is put back before the failure is rethrown unchanged, so callers still see
            // the original exception or error.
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

    /** Bundles the edges in scope with the given parameters. */
    protected void route(final BundlingParams params) {
        runLayouter(new Layouter() {
            public void layout(LayoutGraph graph) {
                new EdgeBundler(params).bundle(graph);
            }
        });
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
        // The map is fetched before removal so it can still be disposed; only node data maps are
        // disposed.
        graph.removeDataMap(key);
        if (map instanceof app.reflect.NodeDataMap) {
            graph.disposeMap((app.reflect.NodeDataMap) map);
        }
    }

    private void push(Object key, DataMap value) {
        // The value goes in an array because ArrayDeque rejects null elements, and a missing map
        // must be backed up too. Backups stack per key, so nested backups restore the last one
        // first.
        backups.computeIfAbsent(key, k -> new ArrayDeque<>()).push(new Object[] {value});
    }

    /** Puts back the last value backed up under the key; a missing value removes the key. */
    private void restore(LayoutGraph graph, Object key) {
        Deque<Object[]> stack = backups.get(key);
        // Restoring with no backup left leaves the graph unchanged.
        if (stack == null || stack.isEmpty()) {
            return;
        }
        DataMap value = (DataMap) stack.pop()[0];
        // A key that had no map at backup time is removed again.
        if (value == null) {
            graph.removeDataMap(key);
        } else {
            graph.setDataMap(key, value);
        }
    }
}
