package app.editor;

import app.reflect.Graph;

class ElementListener implements GraphListener {
	/**
	 * Registered on every graph passed in.
	 */
	private final History owner;

	// Stores the history to register on graphs.
	ElementListener(History owner) {
		this.owner = owner;
	}

	// Registers the history as a graph listener and also as a layout listener when the graph is a layout graph.
	public void onGraphChange(Graph graph) {
		graph.addListener(this.owner);
		// Layout graphs also receive the history as a layout listener, so the history must then
		// implement LayoutListener.
		if (graph instanceof LayoutGraph) {
			((LayoutGraph) graph).addLayoutListener((LayoutListener) this.owner);
		}

	}
}
