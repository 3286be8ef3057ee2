package app.layout.edge;

import java.util.Collection;
import java.util.Iterator;

import app.layout.Anchor;
import app.layout.Layout;
import app.reflect.DataMap;
import app.reflect.Node;
import app.reflect.NodeList;
import app.reflect.Vertex;

/**
 * Finds one anchor for a bundle of edge ends among those its vertex offers.
 */
class PortRouter {
	private final LayoutView view;
	private final DataMap offered;

	/**
	 * @param offered map from vertex to the collection of anchors it offers; may be null
	 */
	PortRouter(LayoutView view, DataMap offered) {
		this.view = view;
		this.offered = offered;
	}

	/** Returns the first offered anchor that fits every end of the bundle at v, or null. */
	Anchor route(NodeList bundle, Vertex v, Layout layout, RoutingGraph rg, Object key) {
		Object anchors = offered == null ? null : offered.get(v);
		// A missing map, a missing vertex entry or a value that is not a collection gives no
		// anchor.
		if (!(anchors instanceof Collection))
			return null;
		// Anchors are tried in the collection's iteration order, and the first one that fits every
		// end is returned.
		for (Iterator it = ((Collection) anchors).iterator(); it.hasNext();) {
			Anchor a = (Anchor) it.next();
			boolean fits = true;
			// Stops at the first end the anchor fails. With an empty bundle every anchor fits, so
			// the first one is returned.
			for (NodeList.NodeCursor c = bundle.edges(); c.hasNext() && fits; c.advance()) {
				Node e = c.next();
				// key must be non-null whenever an end leaves v.
				boolean source = e.source() == v && key.equals(rg.portKey2(e, true));
				fits = PortCheck.check(layout.bounds(v), rg.getPortGroup(e), a, source);
			}
			if (fits)
				return a;
		}
		return null;
	}
}
