package app.editor;

/**
 * Receives the items that a {@link HierarchyCollectionProcessor} collects.
 */
interface CollectionAdapter {
	// Adds the item; false when the adapter takes no more items.
	boolean add(Object item);
}
