package app.layout.edge;

import java.util.ArrayList;
import java.util.List;

import app.reflect.NodeChain;

/**
 * Bundles the routes of a group segment by segment: at its index, the routes whose segments
 * coincide are handed to the visitor as one bundle, and each bundle goes on to the next index.
 */
class RouteGroupBuilder {
	private final ArrayList infos;
	private final int index;
	private final RouteVisitor visitor;

	/**
	 * @param infos the {@link PortInfo}s of the edges, with their routes
	 */
	RouteGroupBuilder(ArrayList infos, int index, RouteVisitor visitor) {
		this.infos = infos;
		this.index = index;
		this.visitor = visitor;
	}

	/** Returns the builders of the next index, one per bundle of more than one route. */
	NodeChain build() {
		List<ArrayList> parts = new ArrayList<ArrayList>();
		for (Object o : infos) {
			PortInfo pi = (PortInfo) o;
			// A route with no segment at this index has ended, so it drops out of bundling here
			// and at every later index.
			if (pi == null || pi.node == null || pi.node.count() <= index)
				continue;
			// Bundles match on both endpoints through isSame. A route joins the last bundle whose
			// first route matches, else it starts a new one.
			RouteSegment s = pi.node.segment(index);
			ArrayList part = null;
			for (ArrayList p : parts) {
				RouteSegment f = ((PortInfo) p.get(0)).node.segment(index);
				if (f.start().isSame(s.start()) && f.end().isSame(s.end()))
					part = p;
			}
			if (part == null)
				parts.add(part = new ArrayList());
			part.add(pi);
		}
		NodeChain next = new NodeChain();
		for (ArrayList p : parts) {
			// A lone route shares its segment with nothing, so it is neither reported to the
			// visitor nor followed to the next index.
			if (p.size() < 2)
				continue;
			List segments = new ArrayList();
			for (Object o : p)
				segments.add(((PortInfo) o).node.segment(index));
			visitor.visit(segments);
			// Only the routes of this bundle go on, so a bundle can split further at later indices
			// but never regain a route.
			next.add(new RouteGroupBuilder(p, index + 1, visitor));
		}
		return next;
	}
}
