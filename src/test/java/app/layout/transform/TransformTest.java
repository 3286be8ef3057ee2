package app.layout.transform;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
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

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

import app.editor.BendCursor;
import app.editor.EdgeEnd;
import app.editor.EdgeRealizer;
import app.editor.EdgeViewItem;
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

    private Vertex vertex(double x, double y) {
        Vertex v = graph.createVertex();
        graph.viewOf(v).setBounds(new Rectangle2D.Double(x, y, 30, 30));
        return v;
    }

    private Rectangle2D.Double box(Vertex v) {
        return graph.viewOf(v).getBounds();
    }

    private List<double[]> bends(Node e) {
        List<double[]> list = new ArrayList<>();
        for (BendCursor c = graph.getRealizer(e).bends(); c.ok(); c.next()) {
            list.add(new double[] {c.bend().getX(), c.bend().getY()});
        }
        return list;
    }

    private static void run(AbstractRunner module, LayoutGraph graph, Object... settings) {
        Options options = module.getSettings();
        for (int i = 0; i < settings.length; i += 2) {
            options.set((String) settings[i], settings[i + 1]);
        }
        module.executeInline(graph);
    }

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
        run(t, graph, "OPERATION", "MIRROR_ON_Y-AXIS");
        assertEquals(100, box(a).x, 1e-9);
        run(t, graph, "OPERATION", "TRANSLATE", "TRANSLATE_X", 10.0, "TRANSLATE_Y", -5.0);
        assertEquals(110, box(a).x, 1e-9);
        assertEquals(35, box(a).y, 1e-9);
        run(t, graph, "OPERATION", "SCALE", "SCALE_FACTOR", 2.0, "SCALE_NODE_SIZE", true);
        assertEquals(60, box(a).width, 1e-9);
        assertEquals(200, Math.abs(box(a).getCenterX() - box(b).getCenterX()), 1e-9);
        run(t, graph, "OPERATION", "ROTATE", "ROTATION_ANGLE", 90);
        assertEquals(box(a).getCenterX(), box(b).getCenterX(), 80 + 1e-9);
        assertEquals(200, Math.abs(box(a).getCenterY() - box(b).getCenterY()), 80 + 1e-9);
        // best fit on a wide canvas turns the now tall graph back to lie flat
        graph.setRenderContext((CanvasContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {CanvasContext.class},
                (p, m, args) -> m.getName().equals("getSize") ? new Dimension(1000, 100) : null));
        run(t, graph, "APPLY_BEST_FIT_ROTATION", true);
        assertTrue(Math.abs(box(a).getCenterY() - box(b).getCenterY()) < 60);
    }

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
        graph.viewOf(b).setBounds(new Rectangle2D.Double(box(a).x + 5, box(a).y, 30, 30));
        run(s, graph, "MOVE_BENDS", false);
        assertEquals(before, bends(e).get(0)[0], 1e-9);
    }

    @Test
    void edgeBundlingBundlesTheEdgesOfItsScope() {
        Vertex a = vertex(0, 0), b = vertex(200, 0), c = vertex(0, 100), d = vertex(200, 100);
        Node ab = graph.createEdge(a, b), cd = graph.createEdge(c, d);
        EdgeBundlingStage stage = new EdgeBundlingStage();
        run(stage, graph);
        assertEquals(3, bends(ab).size());
        assertTrue(bends(ab).get(1)[1] > 15 && bends(cd).get(1)[1] < 115, "pulled together");
        graph.getRealizer(ab).clearBends();
        graph.getRealizer(cd).clearBends();
        graph.setSelected(ab, true);
        run(stage, graph, "SCOPE", "SCOPE_SELECTED_EDGES");
        assertEquals(3, bends(ab).size());
        assertEquals(0, bends(cd).size(), "an unselected edge is out of scope");
        assertNull(graph.getDataMap(app.layout.SelectionKeys.SELECTED));
        graph.getRealizer(ab).clearBends();
        graph.setSelected(ab, false);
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
        double flat = Math.abs(bends(ab).get(3)[1] - 15);
        graph.getRealizer(ab).clearBends();
        graph.getRealizer(ac).clearBends();
        graph.setSelected(ab, true);
        run(stage, graph, "SCOPE", "SCOPE_SELECTED_EDGES", "CURVE_CONNECTION_STYLE", "CURVE_CONNECTION_STYLE_ORGANIC");
        assertEquals(0, bends(ac).size());
        assertTrue(Math.abs(bends(ab).get(3)[1] - 15) > flat, "the organic style bulges more");
        assertNull(graph.getDataProvider(LayoutKeys.SELECTED_EDGES_PROVIDER_KEY));
    }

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
        run(router, graph, "EDGE_ROUTING", "EDGE_ROUTING_OCTILINEAR", "SCOPE", "SCOPE_SELECTED_EDGES");
        assertEquals(0, bends(ac).size());
        p = bends(ab);
        assertEquals(100, p.get(1)[0] - p.get(0)[0], 1e-9, "diagonal middle segment");
        assertEquals(100, p.get(1)[1] - p.get(0)[1], 1e-9);
        assertNull(graph.getDataProvider(LayoutKeys.SELECTED_EDGES_PROVIDER_KEY));
        // bus by color: the two non-black edges share their vertical segment
        Vertex d = vertex(400, 0), f = vertex(400, 300);
        Node df = graph.createEdge(d, f);
        graph.getNodeColor(ab).setColor(Color.RED);
        graph.getNodeColor(df).setColor(Color.RED);
        run(router, graph, "EDGE_ROUTING", "EDGE_ROUTING_ORTHOGONAL", "SCOPE", "SCOPE_ALL_EDGES",
                "BUS_ROUTING", "BY_COLOR", "GRID_ENABLED", true, "GRID_SPACING", 10.0);
        assertEquals(bends(ab).get(0)[0], bends(df).get(0)[0], 1e-9);
        assertEquals(0, bends(ab).get(0)[0] % 10, 1e-9, "on the grid");
        assertNull(graph.getDataProvider(RouteContext.EDGE_LAYOUT_DESCRIPTOR_KEY));
    }
}
