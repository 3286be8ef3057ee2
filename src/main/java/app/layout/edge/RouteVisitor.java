package app.layout.edge;

import java.util.List;

/**
 * Told of the segments that edges of one group share.
 */
interface RouteVisitor {
	/**
	 * Gets one segment per route of a bundle, in the order the routes appear in the group's list.
	 */
	void visit(List segments);
}
