// A plain stand-in for the routing engine behind the connector steps: each routed edge runs
// orthogonally between its ports, and the routes the plug-in offers back are not searched.
package app.layout.edge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.geom.Point2D;
import app.geom.Rect2D;
import app.layout.Anchor;
import app.layout.Layout;
import app.layout.PortCandidate;
import app.reflect.Node;
import app.reflect.NodeCursor2;

/**
 * A plug-in of the routing pass. {@link #route(LayoutContext)} runs the pass over the edges the
 * run routes: {@link #prepare}, then per edge {@link #onSelectionChanged}, {@link #addRoutes},
 * the route and {@link #adjustEnds}, then {@link #routeAll} and {@link #reset}. The routes are
 * written to the layout.
 */
abstract class RouterBase {
	private LayoutContext context;
	private LayoutPass pass;

	protected void prepare(LayoutContext ctx) {
		context = ctx;
	}

	protected void reset() {
		context = null;
		pass = null;
	}

	LayoutContext graph() {
		return context;
	}

	LayoutPass currentPass() {
		return pass;
	}

	/** Called when the pass turns to another edge. */
	protected void onSelectionChanged(LayoutPass pass) {
	}

	/** Called with the list of routes the search may reuse for the current edge. */
	protected void addRoutes(List routes) {
	}

	/** Called once all edges are routed, with the last edge's pass. */
	protected void routeAll(LayoutPass pass) {
	}

	/** Called after each edge is routed. */
	protected void adjustEnds(LayoutPass pass) {
	}

	/**
	 * The edges are collected before prepare, so edges the plug-in marks fixed during the pass are
	 * not routed in this run.
	 */
	final void route(LayoutContext ctx) {
		RoutingGraph rg = ctx.graph();
		Layout layout = rg.layout();
		List<Node> edges = new ArrayList<Node>();
		for (NodeCursor2 c = layout.edges(); c.ok(); c.next())
			if (rg.isFixed(c.edge()))
				edges.add(c.edge());
		prepare(ctx);
		try {
			for (Node e : edges) {
				// The pass is replaced per edge, so after the loop it holds the last edge's pass.
				pass = new LayoutPass(ctx, e, edges);
				onSelectionChanged(pass);
				// Each edge gets a fresh empty list.
				addRoutes(new ArrayList());
				ctx.routes().put(e, new LayoutNode(e, path(layout, rg, e)));
				adjustEnds(pass);
			}
			// routeAll is skipped when there are no edges to route.
			if (pass != null)
				routeAll(pass);
			// Paths are written only after routeAll, so changes routeAll makes to ctx.routes()
			// reach the layout.
			for (Node e : edges)
				layout.setPath(e, ctx.routes().get(e).path());
		} finally {
			// Runs on failure too, so the plug-in never keeps the context of a failed run.
			reset();
		}
	}

	/** An orthogonal path between the ports, first along the axis of the larger distance. */
	private static List path(Layout layout, RoutingGraph rg, Node e) {
		Point2D s = port(layout, e, true, rg.getPorts(e, true));
		Point2D t = port(layout, e, false, rg.getPorts(e, false));
		List path = new ArrayList();
		path.add(s);
		double dx = t.getX() - s.getX(), dy = t.getY() - s.getY();
		// Ports that share an axis are joined straight. Otherwise the path breaks at half the
		// larger distance; from (0,0) to (40,10) it runs (0,0), (20,0), (20,10), (40,10).
		if (dx != 0 && dy != 0) {
			if (Math.abs(dx) >= Math.abs(dy)) {
				path.add(new Point2D(s.getX() + dx / 2, s.getY()));
				path.add(new Point2D(s.getX() + dx / 2, t.getY()));
			} else {
				path.add(new Point2D(s.getX(), s.getY() + dy / 2));
				path.add(new Point2D(t.getX(), s.getY() + dy / 2));
			}
		}
		path.add(t);
		return path;
	}

	/**
	 * The point of the cheapest candidate: the center moved by its offset, and put on the side
	 * its mask names when it names one. Without candidates, the center.
	 */
	private static Point2D port(Layout layout, Node e, boolean source, Collection candidates) {
		Rect2D r = layout.getBounds(source ? e.source() : e.target());
		Point2D c = r.getCenter();
		PortCandidate best = null;
		if (candidates != null)
			for (Iterator i = candidates.iterator(); i.hasNext();) {
				PortCandidate p = (PortCandidate) i.next();
				// Of candidates with equal cost the first one iterated wins.
				if (best == null || p.cost() < best.cost())
					best = p;
			}
		if (best == null)
			return c;
		double x = c.getX() + best.getX(), y = c.getY() + best.getY();
		double along = best instanceof Anchor ? ((Anchor) best).offset() : 0;
		switch (best.side()) {
		// Sides 1 and 2 put the point on the border at the smallest and largest y of the box,
		// sides 4 and 8 on the border at the largest and smallest x. Any other side keeps the
		// center plus the offset.
		case 1: return new Point2D(x + along, r.getY());
		case 2: return new Point2D(x + along, r.getY() + r.getHeight());
		case 4: return new Point2D(r.getX() + r.getWidth(), y + along);
		case 8: return new Point2D(r.getX(), y + along);
		default: return new Point2D(x, y);
		}
	}
}
