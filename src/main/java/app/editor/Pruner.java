package app.editor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import app.reflect.Element;
import app.reflect.Node;

/**
 * Collects the elements reachable from a start over the visible edges, breadth first; an element
 * is taken once.
 */
final class Pruner {
	final ArrayDeque<Element> queue = new ArrayDeque<>();
	/**
	 * Nothing here clears visited, so its marks carry over from one call to reachable to the next.
	 */
	final BitSet visited = new BitSet();

	// The start and the elements reachable from it, in the order they are reached.
	List<Element> reachable(Element start) {
		List<Element> result = new ArrayList<>();
		ArrayDeque<Element> pending = new ArrayDeque<>();
		// The start is marked and listed before expansion, just as process does for every element
		// it takes.
		visited.set(start.id());
		result.add(start);
		pending.add(start);
		while (!pending.isEmpty()) {
			Peekable it = new FilteredIterator(this, pending.poll());
			boolean more;
			// Draining after every hasNext, the final false one included, means elements queued on
			// the last call are still listed and expanded.
			do {
				more = it.hasNext();
				while (!queue.isEmpty()) {
					Element e = queue.poll();
					result.add(e);
					pending.add(e);
				}
			} while (more);
		}
		return result;
	}

	// Takes the element the edge leads to.
	void process(Node node) {
		Element e = node.element();
		visited.set(e.id());
		queue.add(e);
	}
}
