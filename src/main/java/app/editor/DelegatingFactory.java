package app.editor;

import java.util.Map;

import app.factory.GraphFactory;
import app.reflect.Element;
import app.reflect.Graph;
import app.reflect.Node;

// Graph factory that routes element and node creation to its owning ElementFactory
// and leaves graph creation and copying to an inner GraphFactory.
class DelegatingFactory implements GraphFactory {
	/**
	 * Receives graph creation and both copy calls.
	 */
	private final GraphFactory inner;
	/**
	 * Receives element and node creation, so the two kinds of object can come from different
	 * factories.
	 */
	private final ElementFactory owner;

	DelegatingFactory(ElementFactory owner, GraphFactory inner) {
		this.owner = owner;
		this.inner = inner;
	}

	// Delegates element creation to the owning factory.
	public Element createElement(Graph graph, Element parent) {
		return owner.createElement(graph, parent);
	}

	// Delegates node creation to the owning factory.
	public Node createNode(Graph graph, Element src, Element tgt, Node in) {
		return owner.createNode(graph, src, tgt, in);
	}

	// Delegates graph creation to the inner factory.
	public Graph createGraph() {
		return inner.createGraph();
	}

	// Delegates graph copying to the inner factory.
	public void copy(Graph source, Graph target) {
		inner.copy(source, target);
	}

	// Delegates graph copying with mapping tables to the inner factory.
	public void copy(Graph source, Graph target, Map elementMap, Map nodeMap) {
		// Passes the mapping tables along unchanged, so the inner factory fills them.
		inner.copy(source, target, elementMap, nodeMap);
	}
}
