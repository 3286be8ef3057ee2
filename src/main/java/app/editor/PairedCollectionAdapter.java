/*
 * Mirrors each added item into two collections, target first, then pair; neither add result is
 * checked.
 */
package app.editor;

import java.util.Collection;

/**
 * Adds every item to two collections.
 */
final class PairedCollectionAdapter implements CollectionAdapter {
	private final Collection target;
	private final Collection pair;

	PairedCollectionAdapter(Collection target, Collection pair) {
		this.target = target;
		this.pair = pair;
	}

	public boolean add(Object item) {
		target.add(item);
		pair.add(item);
		// Reports true whatever either collection's own add returned.
		return true;
	}
}
