package app.layout.edge;

import java.util.List;

import app.reflect.Node;

/**
 * Gives the points of an edge's route, from source to target.
 */
interface PointSource {
	boolean hasPoints(Node e);

	/**
	 * The list includes both end points.
	 */
	List get(Node e);
}
