/*
 * Tests edge grouping in the polyline router: edges whose ends at a shared vertex carry the same
 * group key should leave that vertex along common points to a helper point beside it. route runs
 * the full router configuration with the key maps registered or removed. bends reads each edge's
 * bend points as coordinate pairs, and bundle extracts the points that two edges share from their
 * common vertex outward. The tests cover where the shared points lie, edge ends after routing,
 * self-loops, and keys used by only one end.
 */
package app.layout.edge;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.editor.BendCursor;
import app.editor.LayoutGraph;
import app.reflect.Node;
import app.reflect.NodeCursor;
import app.reflect.NodeDataMap;
import app.reflect.Vertex;
import app.layout.transform.PolylineEdgeRouterConfig;
import app.util.DataFactory;

/**
 * The connector steps, run as the polyline edge router module runs them.
 */
class ConnectorRouterTest {
    private final LayoutGraph graph = new LayoutGraph();
    /**
     * Source and target keys live in separate maps; the source end of one edge and the target end
     * of another at the same vertex are grouped when their values are equal.
     */
    private final NodeDataMap sourceKeys = DataFactory.createNodeDataMap();
    private final NodeDataMap targetKeys = DataFactory.createNodeDataMap();

    private Vertex vertex(double x, double y) {
        Vertex v = graph.createVertex();
        // Every vertex is a 30 x 30 square with its top-left corner at (x, y).
        graph.viewOf(v).setBounds(new Rectangle2D.Double(x, y, 30, 30));
        return v;
    }

    private List<List<Double>> bends(Node e) {
        List<List<Double>> list = new ArrayList<>();
        for (BendCursor c = graph.getRealizer(e).bends(); c.ok(); c.next()) {
            list.add(List.of(c.bend().getX(), c.bend().getY()));
        }
        return list;
    }

    private void route(boolean withKeys) {
        if (withKeys) {
            // With withKeys true the maps are registered under the router's keys; with false they
            // are removed, so the same graph can be routed with and without grouping.
            graph.setDataProvider(PolylineRouter.SOURCE_GROUP_KEY, sourceKeys);
            graph.setDataProvider(PolylineRouter.TARGET_GROUP_KEY, targetKeys);
        } else {
            graph.removeDataProvider(PolylineRouter.SOURCE_GROUP_KEY);
            graph.removeDataProvider(PolylineRouter.TARGET_GROUP_KEY);
        }
        new PolylineEdgeRouterConfig().executeInline(graph);
    }

    /** The points a and b share from their common vertex on: a's bends and b's, reversed. */
    private List<List<Double>> bundle(Node a, Node b) {
        // a leaves the common vertex and b enters it, so b's bends reversed start at the same end
        // as a's, and the longest equal prefix is the shared part; for example, p = [P, Q, R] and
        // reversed q = [P, Q, S] give [P, Q].
        List<List<Double>> p = bends(a), q = bends(b);
        Collections.reverse(q);
        int n = 0;
        while (n < p.size() && n < q.size() && p.get(n).equals(q.get(n))) n++;
        return p.subList(0, n);
    }

    private boolean onAVertex(List<Double> p) {
        for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
            // Any vertex counts, including ones attached to none of the edges.
            if (graph.viewOf(c.node()).getBounds().contains(p.get(0), p.get(1))) return true;
        }
        return false;
    }

    @Test
    void endsSharingAKeyAreBundledThroughAHelperBesideTheVertex() {
        Vertex v = vertex(0, 0), x = vertex(300, 0), y = vertex(0, 300), z = vertex(300, 300);
        vertex(-50, -50); // on the spot nearest the search's reference point
        Node a = graph.createEdge(v, x), b = graph.createEdge(y, v), c = graph.createEdge(v, z);
        // a's source end and b's target end both lie at v with key K, so they form one group; c
        // has no key.
        sourceKeys.set(a, "K");
        targetKeys.set(b, "K");
        route(false);
        // c's bends without keys, kept to compare with the run that has grouping on.
        List<List<Double>> alone = bends(c);
        route(true);
        List<List<Double>> shared = bundle(a, b);
        assertFalse(shared.isEmpty());
        // The last shared point is where the bundle ends.
        List<Double> helper = shared.get(shared.size() - 1);
        assertFalse(onAVertex(helper));
        // The rectangle covers x and y from -100 to 130, around v's square from (0, 0) to (30,
        // 30).
        assertTrue(new Rectangle2D.Double(-100, -100, 230, 230).contains(helper.get(0), helper.get(1)), "beside the vertex");
        assertEquals(alone, bends(c), "an edge without keys is left alone");
    }

    @Test
    void afterRoutingEachEdgeRunsFromItsOwnEndsThroughTheBundle() {
        Vertex v = vertex(0, 0), x = vertex(300, 0), y = vertex(0, 300);
        Node a = graph.createEdge(v, x), b = graph.createEdge(y, v);
        sourceKeys.set(a, "K");
        targetKeys.set(b, "K");
        route(true);
        // Only the three vertices created here remain after routing.
        assertEquals(3, graph.nodeCount(), "no helper vertex is left");
        // Grouping neither reverses edges nor moves their ends to another vertex.
        assertSame(v, a.source());
        assertSame(v, b.target());
        // b enters v: it takes the bundle's points backwards, in axis-parallel steps
        int n = bundle(a, b).size();
        assertTrue(n >= 2);
        List<List<Double>> p = bends(b);
        // Each consecutive pair of b's bends shares x or y, so every segment between bends is
        // horizontal or vertical.
        for (int i = 1; i < p.size(); i++) {
            assertTrue(p.get(i).get(0).equals(p.get(i - 1).get(0)) || p.get(i).get(1).equals(p.get(i - 1).get(1)));
        }
    }

    @Test
    void aSelfLoopInABundleRunsOutToTheHelperAndBack() {
        Vertex v = vertex(0, 0), x = vertex(300, 0), y = vertex(0, 300);
        Node loop = graph.createEdge(v, v), a = graph.createEdge(v, x), b = graph.createEdge(y, v);
        // The loop carries K at both ends, so it joins the group formed by a's source and b's
        // target at v.
        sourceKeys.set(loop, "K");
        targetKeys.set(loop, "K");
        sourceKeys.set(a, "K");
        targetKeys.set(b, "K");
        route(true);
        List<List<Double>> shared = bundle(a, b);
        List<List<Double>> there = new ArrayList<>(shared), back = new ArrayList<>(shared);
        Collections.reverse(back);
        // The expected loop bends run out along the shared points and back along them, using the
        // last point once: shared [P, Q, H] gives [P, Q, H, Q, P].
        there.addAll(back.subList(1, back.size()));
        assertEquals(there, bends(loop));
        // a self-loop alone is a one-edge group: it is not bundled
        Vertex w = vertex(600, 0);
        Node lone = graph.createEdge(w, w);
        sourceKeys.set(lone, "L");
        targetKeys.set(lone, "L");
        route(true);
        // w has no other edges, so its loop forms a one-edge group and keeps no bends.
        assertTrue(bends(lone).isEmpty());
    }

    @Test
    void keysThatNoOtherEndSharesChangeNothing() {
        Vertex v = vertex(0, 0), x = vertex(300, 0), y = vertex(300, 300);
        Node a = graph.createEdge(v, x), b = graph.createEdge(y, v), c = graph.createEdge(x, y);
        route(false);
        List<List<List<Double>>> before = List.of(bends(a), bends(b), bends(c));
        // Each key value appears on one end only, so no group has two members.
        sourceKeys.set(a, "A");
        targetKeys.set(b, "B");
        sourceKeys.set(c, "C");
        route(true);
        assertEquals(before, List.of(bends(a), bends(b), bends(c)));
    }
}
