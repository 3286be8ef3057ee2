package app.editor.hierarchy;

import app.reflect.Graph;
import z.z.h.HierarchyHelper;

/**
 * Tells the layout modules whether a graph is grouped.
 */
public final class HierarchySupport {
	private HierarchySupport() {
	}

	/**
	 * Returns whether the graph has a hierarchy of group nodes.
	 */
	public static boolean isGrouped(Graph graph) {
		// Grouped here means a helper is found for the graph.
		return HierarchyHelper.forGraph(graph) != null;
	}
}
