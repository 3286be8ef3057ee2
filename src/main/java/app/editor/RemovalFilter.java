package app.editor;

import app.reflect.Node;

/**
 * Decides which edges a removal takes out of a graph.
 */
interface RemovalFilter {
	/**
	 * True takes the edge out with the removal; false keeps it in the graph.
	 */
	boolean acceptRemoval(Node node);
}
