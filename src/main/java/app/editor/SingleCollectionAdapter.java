/*
 * Forwards each added item to one collection.
 */
package app.editor;

import java.util.Collection;

/**
 * Adds every item to one collection.
 */
final class SingleCollectionAdapter implements CollectionAdapter {
	private final Collection target;

	SingleCollectionAdapter(Collection target) {
		this.target = target;
	}

	public boolean add(Object item) {
		target.add(item);
		// True even when the collection's own add returned false.
		return true;
	}
}
