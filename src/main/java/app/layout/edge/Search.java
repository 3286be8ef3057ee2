// A plain stand-in for the path search of the routing engine: it searches nothing and answers
// with the edge's present route.
package app.layout.edge;

/**
 * The path search. While active, {@link #run} answers with the segments of the edge's present
 * route; while inactive it answers null.
 */
class Search {
	private boolean active = true;

	boolean isActive() {
		return active;
	}

	void setActive(boolean active) {
		this.active = active;
	}

	SearchResult run(RouteQuery query) {
		// Inactive, or no edge set: no answer.
		if (!active || query.edge() == null)
			return null;
		// The result holds the segments of the edge's present path, not a new route.
		return new SearchResult(query.graph.getRoute(query.edge()).segments());
	}
}
