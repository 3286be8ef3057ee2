package app.editor;

import z.util.Filter;

/**
 * Accepts the selected bends of a graph.
 */
final class BendSelectionFilter implements Filter {
	private final LayoutGraph graph;

	BendSelectionFilter(LayoutGraph graph) {
		this.graph = graph;
	}

	public boolean accept(Object o) {
		// Anything that is not a Bend is rejected, whatever the graph's selection says.
		return o instanceof Bend && graph.isSelected((Bend) o);
	}
}
