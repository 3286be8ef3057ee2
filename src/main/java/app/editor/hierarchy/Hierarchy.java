package app.editor.hierarchy;

import app.reflect.Element;
import app.reflect.ElementList;
import app.reflect.Graph;
import z.reflect.Node;
import z.z.h.HierarchyHelper;

/**
 * The editor's side of the grouping of a graph's elements: parents, children and detaching.
 */
public class Hierarchy {
	private final Graph graph;
	private final HierarchyHelper helper;

	private Hierarchy(Graph graph, HierarchyHelper helper) {
		this.graph = graph;
		this.helper = helper;
	}

	// The hierarchy of the graph; its grouping is created on first use.
	public static Hierarchy of(Graph graph) {
		return new Hierarchy(graph, HierarchyHelper.install(graph));
	}

	// The group the element lies in, or null at the top.
	public Element parentOf(Element e) {
		// The element must also be a Node, or the cast fails.
		return (Element) helper.getParentNode((Node) e);
	}

	// The elements that lie directly in the element.
	public ElementList childrenOf(Element e) {
		return new ElementList(helper.getChildren((Node) e));
	}

	// Takes the element out of its group; its children move up to that group.
	public void detach(Element e) {
		// Read before the element's parent is cleared, since its children take this value.
		Node parent = helper.getParentNode((Node) e);
		for (app.reflect.NodeCursor c = helper.getChildren((Node) e); c.ok(); c.next()) {
			// At the top, parent is null, so the children become top-level too.
			helper.setParentNode(c.node(), parent);
		}
		// Cleared only after the children have moved out, so the element ends as a plain one.
		helper.setGroupNode((Node) e, false);
		helper.setParentNode((Node) e, null);
	}

	// Only elements of this hierarchy's graph can be detached.
	public boolean isDetachable(Element e) {
		// Identity check on the graph: an element of any other graph is rejected.
		return e instanceof Node && ((Node) e).getGraph() == graph;
	}
}
