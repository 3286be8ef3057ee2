/*
 * Decides for each view item whether it is collected, using flags fixed at construction. Hidden
 * items pass only when includeHidden is set, and node items of kind 1 never pass. Everything else
 * passes by its type flag and, when selectedOnly is set, by the graph's selection state.
 */
package app.layout.transform;

import app.editor.EdgeViewItem;
import app.editor.LayoutGraph;
import app.editor.NodeViewItem;
import app.editor.ViewItem;
import app.util.DataProviderAdapter;

class EdgeVisibilityFilter extends DataProviderAdapter {
	private final boolean selectedOnly;
	private final boolean includeNodes;
	private final boolean includeEdges;
	private final boolean includeHidden;
	private final LayoutGraph graph;
	
	EdgeVisibilityFilter(LayoutGraph graph,
			boolean selectedOnly,
			boolean includeNodes,
			boolean includeEdges,
			boolean includeHidden)
	{
		this.selectedOnly = selectedOnly;
		this.graph = graph;
		this.includeNodes = includeNodes;
		this.includeEdges = includeEdges;
		this.includeHidden = includeHidden;
	}
	
	/**
	 * The item must be a ViewItem or the first cast throws. Anything that is neither a node nor an
	 * edge item, or whose type flag is off, falls through to false; for example, a visible,
	 * selected edge is rejected when includeEdges is false.
	 */
	public boolean getBool(Object item)
	{
		// ignore hidden items
		if (!((ViewItem)item).isVisible() && !includeHidden)
			return false;
		
		// skip node items of kind 1
		if (item instanceof NodeViewItem
				&& ((NodeViewItem)item).getKind() == 1)
			return false;
		
		// handle reduced cases
		if (this.selectedOnly) {
			// selected edges and nodes are collected
			if (item instanceof NodeViewItem && this.includeNodes) {
				NodeViewItem node = (NodeViewItem)item;
				return graph.isNodeSelected(node.getNode());
			} else if (item instanceof EdgeViewItem && this.includeEdges) {
				EdgeViewItem edge = (EdgeViewItem)item;
				return graph.isEdgeSelected(edge.getEdge());
			}
		} else {
			// all nodes and edges are collected
			if (item instanceof NodeViewItem && this.includeNodes) {
				// found a node
				return true;
			} else if (item instanceof EdgeViewItem && this.includeEdges) {
				// found an edge
				return true;
			}
		}
		
		// default
		return false;
	}
}
