package app.editor;

import java.util.IdentityHashMap;
import java.util.Map;

import app.factory.GraphFactory;
import app.reflect.Element;
import app.reflect.Graph;
import app.reflect.Node;
import app.reflect.NodeCursor;
import app.reflect.NodeCursor2;
import app.reflect.Vertex;

/**
 * Creates editor graphs, their vertices (elements) and edges (nodes), and copies graphs with
 * their views.
 */
class ElementFactory implements GraphFactory {
	// A factory that creates elements and nodes here and graphs with the given factory.
	GraphFactory with(GraphFactory inner) {
		return new DelegatingFactory(this, inner);
	}

	// A new vertex; in a layout graph it is placed on its parent's view, if given.
	public Element createElement(Graph graph, Element parent) {
		Vertex v = graph.createVertex();
		// The parent's bounds are copied only when the parent belongs to the same graph; otherwise
		// the new vertex keeps its default bounds.
		if (parent != null && graph instanceof LayoutGraph && ((Vertex) parent).getGraph() == graph) {
			LayoutGraph g = (LayoutGraph) graph;
			g.viewOf(v).setBounds(g.viewOf(parent).getBounds());
		}
		return v;
	}

	// A new edge from src to tgt; in a layout graph it takes the bends of the given edge, if any.
	public Node createNode(Graph graph, Element src, Element tgt, Node in) {
		Node e = graph.createEdge((Vertex) src, (Vertex) tgt);
		if (in != null && graph instanceof LayoutGraph && in.getGraph() instanceof LayoutGraph) {
			EdgeRealizer from = ((LayoutGraph) in.getGraph()).getRealizer(in);
			EdgeRealizer to = ((LayoutGraph) graph).getRealizer(e);
			// Bends are appended in order, so the new edge keeps the path direction.
			for (BendCursor c = from.bends(); c.ok(); c.next()) {
				to.addBend(c.bend().getX(), c.bend().getY());
			}
			// A null text leaves the new edge without a label.
			to.setLabelText(from.getLabelText());
		}
		return e;
	}

	public Graph createGraph() {
		return new LayoutGraph();
	}

	public void copy(Graph source, Graph target) {
		// Identity maps match elements by reference, not by equals.
		copy(source, target, new IdentityHashMap(), new IdentityHashMap());
	}

	public void copy(Graph source, Graph target, Map elementMap, Map nodeMap) {
		// All vertices come first, so both ends of every edge are in elementMap before any edge is
		// created.
		for (NodeCursor c = source.nodes(); c.ok(); c.next()) {
			Vertex v = (Vertex) createElement(target, null);
			if (source instanceof LayoutGraph && target instanceof LayoutGraph) {
				Item from = ((LayoutGraph) source).viewOf(c.node());
				Item to = ((LayoutGraph) target).viewOf(v);
				to.setBounds(from.getBounds());
				to.setFillColor(from.getFillColor());
				to.setLabelText(from.getLabelText());
			}
			elementMap.put(c.node(), v);
		}
		for (NodeCursor2 c = source.edges(); c.ok(); c.next()) {
			Node e = c.edge();
			// Passing e as the template copies its bends and label when both graphs are layout
			// graphs.
			nodeMap.put(e, createNode(target, (Element) elementMap.get(e.source()), (Element) elementMap.get(e.target()), e));
		}
	}
}
