package app.layout.transform;

import app.editor.LayoutGraph;
import app.reflect.Node;
import app.util.DataProviderAdapter;

/**
 * Accepts all edges that connect at least one selected node.
 */
class SelectedEdgeFilter extends DataProviderAdapter {
	private final LayoutGraph graph;
    private final SelectionLayoutModule owner;
	
	/**
	 * @param graph The graph that is used to check the selection state of
	 * the source and target nodes of an edge.
	 */
	SelectedEdgeFilter(SelectionLayoutModule owner, LayoutGraph graph)
	{
		this.owner = owner;
		this.graph = graph;
	}
	
	/**
	 * Checks whether the source or target node of the given
	 * <code>object</code> is selected.
	 */
	public boolean getBool(Object object)
	{
		// Non-Node items are rejected. One selected end is enough, including for a self-loop.
		if (object instanceof Node) {
			Node edge = (Node) object;
			return this.graph.isNodeSelected(edge.source())
				|| this.graph.isNodeSelected(edge.target());
		}
		return false;
	}
}
