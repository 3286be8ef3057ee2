package app.layout.transform;

import app.util.DataProviderAdapter;

/**
 * A filter that keeps the default behaviour of its base class.
 */
class EmptyEdgeFilter extends DataProviderAdapter {
	/**
	 * Creates the filter.
	 */
	private EmptyEdgeFilter() {
	}
}
