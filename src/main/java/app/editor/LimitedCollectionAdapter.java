package app.editor;

import java.util.Collection;

/**
 * Adds items to a collection while a second collection, the one counted, holds fewer than the
 * limit; each added item goes into both.
 */
final class LimitedCollectionAdapter implements CollectionAdapter {
	private final Collection target;
	private final Collection counted;
	private final int limit;

	LimitedCollectionAdapter(Collection target, Collection counted, int limit) {
		this.target = target;
		this.counted = counted;
		this.limit = limit;
	}

	public boolean add(Object item) {
		// Once counted holds limit items, nothing is added anywhere and false is returned.
		if (counted.size() >= limit) {
			return false;
		}
		target.add(item);
		// When both are the same collection, the item is added only once.
		if (counted != target) {
			counted.add(item);
		}
		return true;
	}
}
