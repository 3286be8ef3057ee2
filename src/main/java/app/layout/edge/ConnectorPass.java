package app.layout.edge;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.editor.BendCursor;
import app.editor.EdgeRealizer;
import app.editor.LayoutGraph;
import app.geom.Point2D;
import app.geom.Rect2D;
import app.layout.Layout;
import app.layout.PortKey;
import app.layout.support.ReachTracker;
import app.reflect.DataMap;
import app.reflect.Node;
import app.reflect.NodeCursor;
import app.reflect.NodeCursor2;
import app.reflect.NodeDataMap;
import app.reflect.Vertex;
import app.util.DataFactory;

/**
 * The connector steps of the polyline routing pass. When edges carry port group keys (providers
 * under {@link PolylineRouter#SOURCE_GROUP_KEY} and {@link PolylineRouter#TARGET_GROUP_KEY}),
 * the ends that share a key at a vertex are bundled through a helper vertex by
 * {@link ConnectorRouter}: the graph is copied into a {@link Layout}, grouped, placed, routed with
 * the connector router as plug-in, and joined again. The edges that ran through a helper vertex,
 * or got a common anchor from those their vertex offers (provider under {@link PortKey#VALUE}:
 * vertex to a collection of {@link app.layout.Anchor}s), get their paths as bends.
 */
final class ConnectorPass {
	private ConnectorPass() {
	}

	/**
	 * @param scoped the edges the pass routes
	 * @return the edges routed here, which the pass leaves alone
	 */
	static Set<Node> run(LayoutGraph graph, RouteContext context, Collection<Node> scoped) {
		Set<Node> routed = new HashSet<Node>();
		DataMap sourceKeys = graph.getDataProvider(PolylineRouter.SOURCE_GROUP_KEY);
		DataMap targetKeys = graph.getDataProvider(PolylineRouter.TARGET_GROUP_KEY);
		// With no group key provider nothing is bundled, and every scoped edge stays with the
		// pass.
		if (sourceKeys == null && targetKeys == null)
			return routed;

		// All work happens on a copy; the graph changes only at the end, through the bends of
		// bundled edges.
		Layout layout = new Layout();
		Map<Vertex, Vertex> vertices = new HashMap<Vertex, Vertex>();
		for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
			Vertex v = layout.createVertex();
			Rectangle2D.Double b = graph.viewOf(c.node()).getBounds();
			layout.setBounds(v, new Rect2D(b.x, b.y, b.width, b.height));
			vertices.put(c.node(), v);
		}
		DataMap offered = graph.getDataProvider(PortKey.VALUE);
		if (offered != null) {
			NodeDataMap anchors = DataFactory.createNodeDataMap();
			for (Map.Entry<Vertex, Vertex> v : vertices.entrySet())
				anchors.set(v.getValue(), offered.get(v.getKey()));
			layout.setDataMap(PortKey.VALUE, anchors);
		}
		LayoutView view = new LayoutView(context, layout);
		RoutingGraph rg = view.graph();
		rg.setEnabled(true);
		Set<Node> inScope = new HashSet<Node>(scoped);
		Map<Node, Node> originals = new HashMap<Node, Node>();
		for (NodeCursor2 c = graph.edges(); c.ok(); c.next()) {
			Node e = c.edge();
			// Every original vertex has a copy, so both ends of each edge map.
			Node copy = layout.createEdge(vertices.get(e.source()), vertices.get(e.target()));
			originals.put(copy, e);
			List path = new ArrayList();
			// Paths run from anchor to anchor through the current bends, so routing starts from
			// the drawing as it is.
			path.add(layout.anchor(copy.source()));
			for (BendCursor b = graph.getRealizer(e).bends(); b.ok(); b.next())
				path.add(new Point2D(b.bend().getX(), b.bend().getY()));
			path.add(layout.anchor(copy.target()));
			layout.setPath(copy, path);
			// Every edge is copied, as an obstacle if nothing else, but only edges in scope are
			// flagged for routing.
			rg.setFlag(copy, inScope.contains(e));
			rg.setPortKey(copy, sourceKeys == null ? null : sourceKeys.get(e), true);
			rg.setPortKey(copy, targetKeys == null ? null : targetKeys.get(e), false);
		}

		// Order matters: split, assign ports, then place and route. Edges with a common anchor are
		// collected after port assignment.
		ArrayList groups = ConnectorRouter.splitGroups(layout, rg, null);
		ConnectorRouter.assignPorts(layout, view, rg, null, ConnectorRouter.groupByPort(layout, rg), groups);
		// The edges given a common anchor keep it through the pass.
		Set<Node> bundled = new HashSet<Node>();
		// A common anchor on either end makes the edge count as bundled.
		for (Node copy : originals.keySet())
			if (rg.getPorts(copy, true) != null || rg.getPorts(copy, false) != null)
				bundled.add(copy);
		ConnectorRouter.placeGroups(layout, new ReachTracker(layout), view, rg, null, groups);
		new ConnectorRouter().route(new LayoutContext(rg, false));

		// Edges at the helper vertex of a selected group that map back to an original are bundled
		// too.
		for (RoutingGroup g : rg.groups()) {
			if (!g.isSelected())
				continue;
			for (NodeCursor2 c = g.otherVertex().edges(); c.ok(); c.next())
				if (originals.containsKey(c.edge()))
					bundled.add(c.edge());
		}
		// Paths are read only after rerouteAll, so the bends reflect the final routes.
		ConnectorRouter.rerouteAll(layout, rg);

		for (Node copy : bundled) {
			Node e = originals.get(copy);
			List path = layout.pathOf(copy);
			EdgeRealizer r = graph.getRealizer(e);
			// The view keeps no ports: an end off its vertex's center stays as a bend.
			if (((Point2D) path.get(0)).isSame(layout.anchor(copy.source())))
				path.remove(0);
			if (((Point2D) path.get(path.size() - 1)).isSame(layout.anchor(copy.target())))
				path.remove(path.size() - 1);
			r.clearBends();
			Point2D last = null;
			// Consecutive equal points add one bend only.
			for (int i = 0; i < path.size(); i++) {
				Point2D p = (Point2D) path.get(i);
				if (!p.isSame(last))
					r.addBend(p.getX(), p.getY());
				last = p;
			}
			// Edges returned here are left alone by the rest of the pass.
			routed.add(e);
		}
		return routed;
	}
}
