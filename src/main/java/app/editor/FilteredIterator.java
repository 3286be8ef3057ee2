package app.editor;

import app.reflect.Element;
import app.reflect.Node;
import app.reflect.NodeCursor2;

/**
 * Iterator that feeds an element's nodes to the Pruner in batches.
 */
final class FilteredIterator implements Peekable {
	private final NodeCursor2 cursor;
	private final Pruner owner;

	// Takes the element's node cursor and resets it to the start.
	FilteredIterator(Pruner owner, Element element) {
		this.owner = owner;
		this.cursor = element.nodes();
		// Reset so iteration always starts at the first node, whatever state the cursor had.
		this.cursor.reset();
	}

	// While the owner's queue is empty, hands every visible node whose element is not yet visited to the owner;
	// returns whether the cursor has nodes left.
	public boolean hasNext() {
		boolean flag = Item.FLAG;

		boolean result;
		while (true) {
			if (this.cursor.hasNext()) {
				result = this.owner.queue.isEmpty();
				if (flag) {
					break;
				}

				// Nodes are handed over only while the queue is empty; once process fills it,
				// hasNext stops and lets the owner drain it.
				if (result) {
					Node node = this.cursor.current();
					// Hidden nodes and nodes whose element id is already marked visited are
					// skipped.
					if (!node.isHidden() && !this.owner.visited.get(node.element().id())) {
						this.owner.process(node);
					}

					this.cursor.next();
					if (!flag) {
						continue;
					}
				}
			}

			result = this.cursor.hasNext();
			break;
		}

		// True while the cursor has nodes left, so the owner drains its queue and asks again.
		return result;
	}
}
