/*
 * Runs the layout modules of the package inline on small graphs of 30 by 30 vertices and checks
 * the node boxes, edge bends and data the modules leave behind. The modules are the transformer,
 * shuffle, bundling, curve, polyline and organic routing, and port constraints, along with stages
 * chained in a composite layouter, providers handed to a core layouter, the value mappers, the
 * menu builder and the layout action. Settings go in as name and value pairs through run, which
 * writes them into the module's options and then calls executeInline. Several tests also assert
 * that a data key is unset afterwards, so a module must remove what it registered for its run.
 */
package app.layout.transform;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

import app.editor.BendCursor;
import app.editor.EdgeEnd;
import app.editor.EdgeRealizer;
import app.editor.EdgeViewItem;
import app.editor.EditorContext;
import app.editor.LayoutGraph;
import app.editor.NodeViewItem;
import app.graph.CanvasContext;
import app.graphlayout.CompositeLayouter;
import app.graphlayout.Layouter;
import app.graphlayout.PortConstraint;
import app.graphlayout.grouping.GroupIds;
import app.graphlayout.highlight.HighlightKeys;
import app.graphlayout.router.ItemDescriptor;
import app.layout.LayoutKeys;
import app.layout.edge.RouteContext;
import app.layout.routing.EdgeFilter;
import app.layout.routing.Kinds;
import app.layout.routing.NodeSpacing;
import app.layout.routing.SplitConfig;
import app.reflect.DataMap;
import app.reflect.Node;
import app.reflect.NodeCursor2;
import app.reflect.NodeDataMap;
import app.reflect.Vertex;
import app.swing.editor.Options;
import app.util.DataFactory;

class TransformTest {
    private final LayoutGraph graph = new LayoutGraph();

    /**
     * The box's top left corner is at x, y, so the vertex's center lies 15 further along each
     * axis.
     */
    private Vertex vertex(double x, double y) {
        Vertex v = graph.createVertex();
        graph.viewOf(v).setBounds(new Rectangle2D.Double(x, y, 30, 30));
        return v;
    }

    private Rectangle2D.Double box(Vertex v) {
        return graph.viewOf(v).getBounds();
    }

    /**
     * Collects the coordinates in the realizer's cursor order, so an index picks the same bend
     * each time it is read.
     */
    private List<double[]> bends(Node e) {
        List<double[]> list = new ArrayList<>();
        for (BendCursor c = graph.getRealizer(e).bends(); c.ok(); c.next()) {
            list.add(new double[] {c.bend().getX(), c.bend().getY()});
        }
        return list;
    }

    /**
     * Names and values alternate, so an odd count ends in an ArrayIndexOutOfBoundsException. Items
     * that are not named keep whatever the options already hold.
     */
    private static void run(AbstractRunner module, LayoutGraph graph, Object... settings) {
        Options options = module.getSettings();
        for (int i = 0; i < settings.length; i += 2) {
            options.set((String) settings[i], settings[i + 1]);
        }
        module.executeInline(graph);
    }

    /**
     * a spans 0..30 on both axes, b spans 100..130 by 40..70, and the bend sits at 115,15.
     * Mirroring on the x axis inside y 0..70 gives a.y = 70 - 0 - 30 = 40, b.y = 0 and a bend y of
     * 70 - 15 = 55.
     */
    @Test
    void transformerRunsEachOperation() {
        Vertex a = vertex(0, 0), b = vertex(100, 40);
        Node e = graph.createEdge(a, b);
        graph.getRealizer(e).addBend(115, 15);
        TransformerLayoutOptions t = new TransformerLayoutOptions();
        run(t, graph); // default: mirror on the x axis
        assertEquals(40, box(a).y, 1e-9);
        assertEquals(0, box(b).y, 1e-9);
        assertEquals(55, bends(e).get(0)[1], 1e-9);
        // On x the span is 0..130, so a goes to 130 - 0 - 30 = 100 and b to 0. The translation
        // then moves a to 110, 35.
        run(t, graph, "OPERATION", "MIRROR_ON_Y-AXIS");
        assertEquals(100, box(a).x, 1e-9);
        run(t, graph, "OPERATION", "TRANSLATE", "TRANSLATE_X", 10.0, "TRANSLATE_Y", -5.0);
        assertEquals(110, box(a).x, 1e-9);
        assertEquals(35, box(a).y, 1e-9);
        // The centers are now 125 for a and 25 for b, a gap of 100 that scaling doubles to 200.
        // The vertical gap of 40 doubles to 80.
        run(t, graph, "OPERATION", "SCALE", "SCALE_FACTOR", 2.0, "SCALE_NODE_SIZE", true);
        assertEquals(60, box(a).width, 1e-9);
        assertEquals(200, Math.abs(box(a).getCenterX() - box(b).getCenterX()), 1e-9);
        // After a quarter turn the 200 gap lies along y and the 80 gap along x, which is why both
        // checks allow 80 of slack.
        run(t, graph, "OPERATION", "ROTATE", "ROTATION_ANGLE", 90);
        assertEquals(box(a).getCenterX(), box(b).getCenterX(), 80 + 1e-9);
        assertEquals(200, Math.abs(box(a).getCenterY() - box(b).getCenterY()), 80 + 1e-9);
        // best fit on a wide canvas turns the now tall graph back to lie flat
        graph.setRenderContext((CanvasContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {CanvasContext.class},
                (p, m, args) -> m.getName().equals("getSize") ? new Dimension(1000, 100) : null));
        // The proxy answers getSize with a 1000 by 100 canvas and returns null for every other
        // call. Since run names only this item, the module's remaining options decide the
        // operation.
        run(t, graph, "APPLY_BEST_FIT_ROTATION", true);
        assertTrue(Math.abs(box(a).getCenterY() - box(b).getCenterY()) < 60);
    }

    /**
     * b starts on top of a at 10,5. The first check asks that on one axis the box origins differ
     * by at least 30 + 20, a gap of 20 between the boxes.
     */
    @Test
    void shuffleRemovesOverlapsAndMovesBends() {
        Vertex a = vertex(0, 0), b = vertex(10, 5), c = vertex(300, 0);
        Node e = graph.createEdge(b, c);
        graph.getRealizer(e).addBend(150, 100);
        ShuffleLayoutOptions s = new ShuffleLayoutOptions();
        // the preselected overlap criterium is the layouter's default mode 0, the intersection box
        assertEquals("INTERSECTION_BOX", s.getSettings().getString("HORIZONTAL_OVERLAP_CRITERIUM"));
        run(s, graph, "MINIMAL_NODE_DISTANCE", 20);
        Rectangle2D.Double ra = box(a), rb = box(b);
        assertTrue(ra.x + 30 + 20 <= rb.x + 1e-9 || rb.x + 30 + 20 <= ra.x + 1e-9
                || ra.y + 30 + 20 <= rb.y + 1e-9 || rb.y + 30 + 20 <= ra.y + 1e-9, "nodes still too close");
        assertNotEquals(150, bends(e).get(0)[0], "bends move with the nodes");
        assertNull(graph.getData(app.layout.core.shuffle.ShuffleLayouter.NODE_MAP_KEY));
        double before = bends(e).get(0)[0];
        // b is put back over a so the second run must move nodes. With MOVE_BENDS false the bend's
        // x must stay where the first run left it.
        graph.viewOf(b).setBounds(new Rectangle2D.Double(box(a).x + 5, box(a).y, 30, 30));
        run(s, graph, "MOVE_BENDS", false);
        assertEquals(before, bends(e).get(0)[0], 1e-9);
    }

    /**
     * Each run bundles only the edges of its scope, and the bend counts show which edges were
     * reached.
     */
    @Test
    void edgeBundlingBundlesTheEdgesOfItsScope() {
        Vertex a = vertex(0, 0), b = vertex(200, 0), c = vertex(0, 100), d = vertex(200, 100);
        Node ab = graph.createEdge(a, b), cd = graph.createEdge(c, d);
        EdgeBundlingStage stage = new EdgeBundlingStage();
        run(stage, graph);
        assertEquals(3, bends(ab).size());
        // The edges run at y 15 and y 115, the centers of their end vertices. A middle bend below
        // 15 on ab and above 115 on cd therefore means the two were drawn toward each other.
        assertTrue(bends(ab).get(1)[1] > 15 && bends(cd).get(1)[1] < 115, "pulled together");
        // Clearing the bends lets the next run show its reach: an edge left with no bends was not
        // routed.
        graph.getRealizer(ab).clearBends();
        graph.getRealizer(cd).clearBends();
        graph.setSelected(ab, true);
        run(stage, graph, "SCOPE", "SCOPE_SELECTED_EDGES");
        assertEquals(3, bends(ab).size());
        assertEquals(0, bends(cd).size(), "an unselected edge is out of scope");
        assertNull(graph.getDataMap(app.layout.SelectionKeys.SELECTED));
        graph.getRealizer(ab).clearBends();
        graph.setSelected(ab, false);
        // Only vertex c is selected now, so cd, which has an end at c, is bundled and ab is not.
        graph.setSelected((z.reflect.Node) c, true);
        run(stage, graph, "SCOPE", "SCOPE_EDGES_AT_SELECTED_NODES");
        assertEquals(0, bends(ab).size());
        assertEquals(3, bends(cd).size());
    }

    @Test
    void curveRoutingCurvesTheEdgesOfItsScope() {
        Vertex a = vertex(0, 0), b = vertex(200, 0), c = vertex(0, 100);
        Node ab = graph.createEdge(a, b), ac = graph.createEdge(a, c);
        CurveRoutingStage stage = new CurveRoutingStage();
        run(stage, graph);
        assertEquals(7, bends(ab).size());
        assertEquals(7, bends(ac).size());
        // flat is how far the middle of ab's seven bends lies from the straight line at y 15 under
        // the default style. The organic run must bend further than that.
        double flat = Math.abs(bends(ab).get(3)[1] - 15);
        graph.getRealizer(ab).clearBends();
        graph.getRealizer(ac).clearBends();
        graph.setSelected(ab, true);
        run(stage, graph, "SCOPE", "SCOPE_SELECTED_EDGES", "CURVE_CONNECTION_STYLE", "CURVE_CONNECTION_STYLE_ORGANIC");
        assertEquals(0, bends(ac).size());
        assertTrue(Math.abs(bends(ab).get(3)[1] - 15) > flat, "the organic style bulges more");
        assertNull(graph.getDataProvider(LayoutKeys.SELECTED_EDGES_PROVIDER_KEY));
    }

    /**
     * The centers are 15,15 and 215,115. The orthogonal route leaves a at y 15 and turns twice at
     * one x, hence two bends with equal x.
     */
    @Test
    void polylineRouterRoutesByItsSettings() {
        Vertex a = vertex(0, 0), b = vertex(200, 100), c = vertex(0, 300);
        Node ab = graph.createEdge(a, b), ac = graph.createEdge(a, c);
        PolylineEdgeRouterConfig router = new PolylineEdgeRouterConfig();
        run(router, graph);
        List<double[]> p = bends(ab);
        assertEquals(2, p.size());
        assertEquals(p.get(0)[0], p.get(1)[0], 1e-9, "orthogonal");
        assertEquals(15, p.get(0)[1], 1e-9);
        graph.setSelected(ab, true);
        graph.getRealizer(ac).clearBends();
        // Of the 200 by 100 offset, the octilinear middle segment takes a diagonal of 100 each
        // way. ac had its bends cleared and stays without them because only ab is selected.
        run(router, graph, "EDGE_ROUTING", "EDGE_ROUTING_OCTILINEAR", "SCOPE", "SCOPE_SELECTED_EDGES");
        assertEquals(0, bends(ac).size());
        p = bends(ab);
        assertEquals(100, p.get(1)[0] - p.get(0)[0], 1e-9, "diagonal middle segment");
        assertEquals(100, p.get(1)[1] - p.get(0)[1], 1e-9);
        assertNull(graph.getDataProvider(LayoutKeys.SELECTED_EDGES_PROVIDER_KEY));
        // bus by color: the two non-black edges share their vertical segment
        Vertex d = vertex(400, 0), f = vertex(400, 300);
        // d and f share x 400. ab and df are both red, so BY_COLOR groups them: their first bends
        // must share one x, and that x must be a multiple of the grid spacing of 10.
        Node df = graph.createEdge(d, f);
        graph.getNodeColor(ab).setColor(Color.RED);
        graph.getNodeColor(df).setColor(Color.RED);
        run(router, graph, "EDGE_ROUTING", "EDGE_ROUTING_ORTHOGONAL", "SCOPE", "SCOPE_ALL_EDGES",
                "BUS_ROUTING", "BY_COLOR", "GRID_ENABLED", true, "GRID_SPACING", 10.0);
        assertEquals(bends(ab).get(0)[0], bends(df).get(0)[0], 1e-9);
        assertEquals(0, bends(ab).get(0)[0] % 10, 1e-9, "on the grid");
        assertNull(graph.getDataProvider(RouteContext.EDGE_LAYOUT_DESCRIPTOR_KEY));
    }

    @Test
    void stagesRunInsideALayout() {
        Vertex a = vertex(0, 0), b = vertex(100, 0), c = vertex(200, 0);
        Node ab = graph.createEdge(a, b), bc = graph.createEdge(b, c);
        graph.getRealizer(ab).addBend(50, 50);
        NodeDataMap hidden = DataFactory.createNodeDataMap();
        hidden.setBool(ab, true);
        List<Integer> seen = new ArrayList<>();
        // The composite runs the edge hider around the node spacing and edge split layers and
        // around its core callback, which records the edge count it sees.
        CompositeLayouter layout = new CompositeLayouter();
        layout.appendStage(new EdgeHidingModule(g -> seen.add(g.edgeCount()), hidden));
        layout.appendStage(new NodeSpacingLayer());
        layout.appendStage(new SplitEdgeLayer());
        layout.layout(graph);
        // ab is flagged in the hide map, so the core sees only bc. Afterwards both edges are back
        // and ab keeps its single bend at 50,50.
        assertEquals(List.of(1), seen, "the flagged edge is hidden while the core runs");
        assertEquals(2, graph.edgeCount());
        assertEquals(1, bends(ab).size(), "the hidden edge comes back with its bends");
        assertNull(graph.getDataMap(EdgeHiderStage.getEdgeHideKey()));
        // Unlike the hide map, the spacing, filter and split data stay on the graph after the
        // layout. The second filter is the very object the split configuration holds.
        NodeSpacing spacing = (NodeSpacing) graph.getData(AbstractLayoutStage.NODE_SPACING_KEY);
        assertEquals(Kinds.UNIFORM, spacing.getHorizontal());
        assertEquals(1.0, spacing.getValue());
        List<?> filters = (List<?>) graph.getData(AbstractLayoutStage.EDGE_FILTERS_KEY);
        assertEquals(2, filters.size(), "one filter for each half of the edges");
        assertEquals(Kinds.PRIMARY, ((EdgeFilter) filters.get(0)).getKind());
        assertSame(((SplitConfig) graph.getData(AbstractLayoutStage.SPLIT_CONFIG_KEY)).getSecond(), filters.get(1));
    }

    /**
     * Set by each call of answers before its owner runs. delegate reads it only when invoked, so
     * one delegate serves every owner built in a test.
     */
    private Layouter probe;

    /** The core layouter of the owners under test: it runs the probe. */
    private final Layouter delegate = g -> probe.layout(g);

    /** Runs the owner and returns what the provider it handed on answers for the items. */
    private List<Object> answers(ProviderModule owner, boolean bool, Object... items) {
        List<Object> out = new ArrayList<>();
        // The probe reads the provider while the owner's layout is running, when the owner's key
        // is bound, and collects getBool or get answers in the order of items.
        probe = g -> {
            DataMap p = g.getDataProvider(owner.getKey());
            for (Object item : items) {
                out.add(bool ? (Object) p.getBool(item) : p.get(item));
            }
        };
        owner.layout(graph);
        return out;
    }

    @Test
    void filtersAndMappersAnswerForGraphElements() throws Exception {
        Vertex a = vertex(0, 0), b = vertex(100, 0), c = vertex(200, 0);
        Node ab = graph.createEdge(a, b), bc = graph.createEdge(b, c);
        // ab and vertex c are selected. The edge filter passes only ab when given true and both
        // edges when given false. The selection module answers false for ab and true for bc,
        // including when only bc's descriptor "y" is in the given set.
        graph.setSelected(ab, true);
        graph.setSelected((z.reflect.Node) c, true);
        assertEquals(List.of(true, false), answers(new EdgeFilterModule(delegate, true), true, ab, bc));
        assertEquals(List.of(true, true), answers(new EdgeFilterModule(delegate, false), true, ab, bc));
        assertEquals(List.of(true, false), answers(new NodeFilterModule(delegate), true, ab, bc));
        assertEquals(List.of(false, true), answers(new SelectionLayoutModule(delegate), true, ab, bc));
        NodeDataMap descriptors = DataFactory.createNodeDataMap();
        descriptors.set(ab, new ItemDescriptor("x"));
        descriptors.set(bc, new ItemDescriptor("y"));
        assertEquals(List.of(false, true), answers(new SelectionLayoutModule(delegate, Collections.singleton("y"), descriptors), true, ab, bc));
        // a is not selected and c is, so they fall into the other and the selected group.
        assertEquals(List.of(GroupIds.OTHER_GROUP, GroupIds.SELECTED_GROUP), answers(new GroupLayoutModule(delegate), false, a, c));
        graph.viewOf(a).setFillColor(Color.BLUE);
        graph.viewOf(b).setFillColor(Color.PINK);
        // A blue fill maps to MALE, a pink fill to FEMALE, and c with the default fill to null.
        // Arrays.asList is used because List.of rejects a null element.
        assertEquals(java.util.Arrays.asList("MALE", "FEMALE", null), answers(new FamilyLayoutModule(delegate), false, a, b, c));
        assertNull(graph.getDataProvider(FamilyLayoutModule.FAMILY_TYPE_KEY), "the earlier provider is back");

        EdgeRealizer r = graph.getRealizer(ab);
        r.setTargetEnd(EdgeEnd.ARROW);
        r.setStroke(new java.awt.BasicStroke(3f));
        // ab ends in an arrow and answers 1.0, while bc without one answers 0.0. An object that is
        // not an edge also answers 1.0. The width mapper gives ab's stroke width of 3 and 0.0 for
        // a non-edge.
        assertEquals(1.0, new EdgeDirectionMapper(graph).getDouble(ab));
        assertEquals(0.0, new EdgeDirectionMapper(graph).getDouble(bc));
        assertEquals(1.0, new EdgeDirectionMapper(graph).getDouble("no edge"));
        assertEquals(3.0, new EdgeLineWidthMapper(graph).getDouble(ab));
        assertEquals(0.0, new EdgeLineWidthMapper(graph).getDouble("no edge"));
        // Only bc is marked in the map registered under HIGHLIGHT_KEY, so it alone gets width 1.0.
        NodeDataMap highlight = DataFactory.createNodeDataMap();
        highlight.setBool(bc, true);
        graph.setDataMap(HighlightKeys.HIGHLIGHT_KEY, highlight);
        assertEquals(1.0, new LineWidthMapper(graph).getDouble(bc));
        assertEquals(0.0, new LineWidthMapper(graph).getDouble(ab));
        EdgeViewItem hiddenEdge = new EdgeViewItem(ab);
        hiddenEdge.setVisible(false);
        // With these four flags the filter keeps the selected visible edge ab and c's view item at
        // index 0. It drops the unselected bc, the hidden view of ab and c at index 1. The second
        // filter's flags keep even the hidden edge.
        EdgeVisibilityFilter selected = new EdgeVisibilityFilter(graph, true, true, true, false);
        assertTrue(selected.getBool(new EdgeViewItem(ab)));
        assertFalse(selected.getBool(new EdgeViewItem(bc)));
        assertFalse(selected.getBool(hiddenEdge));
        assertTrue(selected.getBool(new NodeViewItem(c, 0)));
        assertFalse(selected.getBool(new NodeViewItem(c, 1)));
        assertTrue(new EdgeVisibilityFilter(graph, false, false, true, true).getBool(hiddenEdge));

        // The labels are swapped against the vertex names so that the order follows the labels.
        // The targets b "a-label", a "b-label" and c with none sort the edges as ab, ca, bc. The
        // comparator is created by reflection with setAccessible.
        NodeDataMap labels = DataFactory.createNodeDataMap();
        labels.set(a, "b-label");
        labels.set(b, "a-label");
        graph.setDataMap(LayoutKeys.NODE_LABEL_KEY, labels);
        Node ca = graph.createEdge(c, a);
        List<Node> edges = new ArrayList<>(List.of(bc, ca, ab));
        Constructor<NodeLabelComparator> ctor = NodeLabelComparator.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        edges.sort(ctor.newInstance());
        assertEquals(List.of(ab, ca, bc), edges, "by target label, unlabeled last");
    }

    @Test
    void menuBuilderLaunchesTheClickedModule() {
        // Builds a two level menu, fires the shuffle item's own listener and then calls the
        // builder directly with an unknown command.
        ModulePackage root = new ModulePackage("LAYOUT");
        ModulePackage routing = new ModulePackage("ROUTING");
        root.addPackage(routing);
        root.addModule(new ShuffleLayoutOptions());
        routing.addModule(new PolylineEdgeRouterConfig());
        List<AbstractRunner> launched = new ArrayList<>();
        LayoutMenuBuilder builder = new LayoutMenuBuilder(root, launched::add);
        JMenu menu = builder.createMenu();
        assertEquals("LAYOUT", menu.getText());
        assertEquals("ROUTING", ((JMenu) menu.getMenuComponent(0)).getText());
        assertEquals("POLYLINE_EDGE_ROUTER", ((JMenuItem) ((JMenu) menu.getMenuComponent(0)).getMenuComponent(0)).getText());
        // Index 1 is the shuffle item, after the ROUTING submenu at index 0.
        JMenuItem shuffle = (JMenuItem) menu.getMenuComponent(1);
        shuffle.getActionListeners()[0].actionPerformed(new ActionEvent(shuffle, ActionEvent.ACTION_PERFORMED, shuffle.getActionCommand()));
        assertEquals(1, launched.size());
        // The click must hand over the very module that root holds under "SHUFFLELAYOUT".
        assertSame(root.getModule("SHUFFLELAYOUT"), launched.get(0));
        // System.err is swapped for a buffer to catch the builder's message and is put back in
        // finally, so a failing call cannot leave later output redirected. The unknown name
        // launches nothing, so the count stays 1.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            builder.actionPerformed(new ActionEvent(shuffle, ActionEvent.ACTION_PERFORMED, "NO_SUCH_MODULE"));
        } finally {
            System.setErr(err);
        }
        assertTrue(out.toString().contains("Cannot execute module: NO_SUCH_MODULE"));
        assertEquals(1, launched.size());
    }

    @Test
    void layoutActionRunsItsModuleOnTheCurrentGraph() throws Exception {
        // Skipped without a display, because the action opens the options dialog and waits for it
        // to be confirmed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the options dialog needs a display");
        Vertex a = vertex(0, 0), b = vertex(5, 5);
        EditorContext context = new EditorContext();
        context.setCurrentView(new EditorContext.GraphView(graph, new JPanel()));
        ShuffleLayoutOptions module = new ShuffleLayoutOptions();
        CountDownLatch done = new CountDownLatch(1);
        module.addListener(new StageListener() {
            public void layoutEvent(LayoutEvent event) {
            }

            public void stageDone(AbstractRunner stage) {
                done.countDown();
            }
        });
        // Fires every 100 ms on the event thread and clicks the OK_ACTION button of any showing
        // dialog, which confirms the dialog the action opens. It is stopped in finally either way.
        Timer confirm = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                JButton ok = w instanceof JDialog && w.isShowing() ? okButton((JDialog) w) : null;
                if (ok != null) {
                    ok.doClick();
                }
            }
        });
        confirm.start();
        try {
            new LayoutAction(context, module).actionPerformed(null);
        } finally {
            confirm.stop();
        }
        // The latch opens when the module reports stageDone. a and b, which overlap at the start,
        // must then be apart.
        assertTrue(done.await(10, TimeUnit.SECONDS), "the module ran");
        assertFalse(box(a).intersects(box(b)));
    }

    /**
     * Depth-first search that returns the first JButton whose action command is OK_ACTION, or null
     * if there is none.
     */
    private static JButton okButton(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && "OK_ACTION".equals(((JButton) child).getActionCommand())) {
                return (JButton) child;
            }
            JButton found = child instanceof Container ? okButton((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void organicRouterRoutesAroundNodes() {
        // c sits on the straight line from a to b, while the way from a down to d is clear, so
        // only ab is routed.
        Vertex a = vertex(0, 0), b = vertex(200, 0), c = vertex(100, 0), d = vertex(0, 200);
        Node ab = graph.createEdge(a, b), ad = graph.createEdge(a, d);
        OrganicEdgeRouter router = new OrganicEdgeRouter();
        run(router, graph); // only the edges that cross a node are routed
        assertEquals(1, bends(ab).size());
        // The single bend must lie more than 25 off the line y 15 for the route to pass c.
        assertTrue(Math.abs(bends(ab).get(0)[1] - 15) > 25, "the route passes c at the minimal distance");
        assertEquals(0, bends(ad).size());
        graph.getRealizer(ab).clearBends();
        graph.setSelected(ad, true);
        run(router, graph, "SELECTION_ONLY", true);
        assertEquals(0, bends(ab).size(), "an unselected edge is left alone");
        assertNull(graph.getDataMap(app.graphlayout.router.OrganicRouter.AFFECTED_EDGES_KEY));
        // e at 5,5 overlaps a. With ALLOW_MOVING_NODES the run has to separate them before
        // routing.
        Vertex e = vertex(5, 5);
        run(router, graph, "SELECTION_ONLY", false, "ALLOW_MOVING_NODES", true, "MINIMAL_NODE_DISTANCE", 10);
        assertFalse(box(a).intersects(box(e)), "nodes are moved apart first");
        assertFalse(bends(ab).isEmpty());
        z.z.h.HierarchyHelper.install(graph); // a grouped graph runs through the module's executor
        graph.getRealizer(ab).clearBends();
        run(router, graph);
        assertFalse(bends(ab).isEmpty());
    }

    @Test
    void portConstraintsComeFromTheSketchOrByHand() {
        // From the sketch, each end gets the side facing the other end: ab runs right, giving east
        // at a and west at b, and ac runs down, giving south and north. None of these sides is
        // fixed.
        Vertex a = vertex(0, 0), b = vertex(200, 0), c = vertex(0, 200);
        Node ab = graph.createEdge(a, b), ac = graph.createEdge(a, c);
        PortConstraintsLayout layout = new PortConstraintsLayout();
        run(layout, graph);
        DataMap source = graph.getDataMap(app.graphlayout.PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
        DataMap target = graph.getDataMap(app.graphlayout.PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
        assertEquals(PortConstraint.create(PortConstraint.EAST, false), source.get(ab));
        assertEquals(PortConstraint.create(PortConstraint.WEST, false), target.get(ab));
        assertEquals(PortConstraint.create(PortConstraint.SOUTH, false), source.get(ac));
        assertEquals(PortConstraint.create(PortConstraint.NORTH, false), target.get(ac));
        graph.setSelected(ac, true);
        // Manual entry for selected edges reaches only ac: its source becomes west and fixed, and
        // its target any side.
        run(layout, graph, "CONFIGURATION_METHOD", "ENTER_MANUALLY", "SIDE_AT_SOURCE", "WEST",
                "SIDE_AT_TARGET", "ANYSIDE", "SOURCE_PORT_FIXED", true, "SPHERE_OF_ACTION", "SELECTED_EDGES");
        assertEquals(PortConstraint.create(PortConstraint.WEST, true), source.get(ac));
        assertEquals(PortConstraint.create(PortConstraint.ANY_SIDE, false), target.get(ac));
        assertEquals(PortConstraint.create(PortConstraint.EAST, false), source.get(ab), "out of the sphere");
        graph.setSelected((z.reflect.Node) b, true);
        // This run names only the source side and the sphere, yet b's end of ab is expected to get
        // ANY_SIDE. The manual method and ANYSIDE must therefore still hold from the previous run,
        // while a's end stays east because a is not selected.
        run(layout, graph, "SIDE_AT_SOURCE", "NORTH", "SPHERE_OF_ACTION", "SELECTED_NODES");
        assertEquals(PortConstraint.create(PortConstraint.EAST, false), source.get(ab), "a is not selected");
        assertEquals(PortConstraint.create(PortConstraint.ANY_SIDE, false), target.get(ab), "b is selected");
        run(layout, graph, "REMOVE_ALL", true);
        assertNull(graph.getDataMap(app.graphlayout.PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY));
        assertNull(graph.getDataMap(app.graphlayout.PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY));
    }
}
