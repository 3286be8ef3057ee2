package app.layout.edge;

import java.util.ArrayList;

/**
 * The route segments a search found.
 */
class SearchResult {
	private final ArrayList segments;

	/**
	 * Keeps the list it is given.
	 */
	SearchResult(ArrayList segments) {
		this.segments = segments;
	}

	ArrayList getSegments() {
		return segments;
	}
}
