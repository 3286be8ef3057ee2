package app.layout.edge;

import java.util.List;
import java.util.Map;

import app.reflect.Node;
import app.reflect.NodeList;
import app.reflect.Vertex;

/**
 * The routing of one edge within a pass.
 */
class LayoutPass {
	private final LayoutContext context;
	private final Node edge;
	private final List<Node> edges;
	private final State state;

	/** The search state: the vertex the search is at and the pass options. */
	class State {
		private final Vertex at;

		State(Vertex at) {
			this.at = at;
		}

		State current() {
			return this;
		}

		Vertex vertex() {
			return at;
		}

		LayoutContext options() {
			return context;
		}
	}

	LayoutPass(LayoutContext context, Node edge, List<Node> edges) {
		this.context = context;
		this.edge = edge;
		this.edges = edges;
		// The search starts at the source vertex of the edge.
		this.state = new State(edge.source());
	}

	Node edge() {
		return edge;
	}

	/** Returns a cursor over the edges of the pass. */
	NodeList.NodeCursor edges() {
		// Copies the edges into a new list on each call, so later changes to the edges list do not
		// reach the cursor.
		NodeList list = new NodeList();
		for (Node e : edges)
			list.add(e);
		return list.edges();
	}

	LayoutContext context() {
		return context;
	}

	/** The routes made so far in the pass, by edge. */
	Map<Node, LayoutNode> graph() {
		return context.routes();
	}

	State state() {
		return state;
	}

	LayoutContext config() {
		return context;
	}

	/** Whether the segment leaves the source of this pass's edge. */
	boolean isOutbound(EdgeAttributes a) {
		// A missing key counts as not outbound. contains compares each list entry to the source
		// vertex with equals.
		List v = (List) a.get(EdgeKeys.OUTBOUND);
		return v != null && v.contains(edge.source());
	}

	/** Whether the segment enters the target of this pass's edge. */
	boolean isInbound(EdgeAttributes a) {
		List v = (List) a.get(EdgeKeys.INBOUND);
		return v != null && v.contains(edge.target());
	}

	/**
	 * Returns a new EndStyle on each call. Its setters write port candidates to the graph of the
	 * pass.
	 */
	EndStyle style(Node e) {
		return new EndStyle(context.graph(), e);
	}
}
