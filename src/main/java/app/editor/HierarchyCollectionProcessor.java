package app.editor;

import java.util.Collection;
import java.util.Iterator;

import app.reflect.NodeCursor;
import z.reflect.Node;
import z.z.h.HierarchyHelper;

/**
 * Collects the members of the group nodes of a collection: the direct children (content mode 0)
 * or all descendants (any other mode), at most <code>limit</code> items; with
 * <code>includeGroups</code> each group node is collected before its members.
 */
final class HierarchyCollectionProcessor {
	private final HierarchyHelper hierarchy;
	private final byte contentMode;
	private final int limit;
	private final boolean includeGroups;
	/**
	 * The count is kept across calls to process, so the limit covers everything collected by one
	 * processor.
	 */
	private int count;

	HierarchyCollectionProcessor(HierarchyHelper hierarchy, byte contentMode, int limit, boolean includeGroups) {
		this.hierarchy = hierarchy;
		this.contentMode = contentMode;
		this.limit = limit;
		this.includeGroups = includeGroups;
	}

	void process(Collection source, CollectionAdapter target) {
		// Once the limit is reached, the remaining source items are not read.
		for (Iterator it = source.iterator(); it.hasNext() && count < limit;) {
			Object o = it.next();
			if (o instanceof Node && hierarchy.isGroupNode((Node) o)) {
				if (includeGroups) {
					offer(o, target);
				}
				collect((Node) o, target);
			}
		}
	}

	private void collect(Node group, CollectionAdapter target) {
		for (NodeCursor c = hierarchy.getChildren(group); c.ok() && count < limit; c.next()) {
			offer(c.node(), target);
			// Any mode other than 0 goes down into nested groups depth-first, so each group comes
			// just before its own members.
			if (contentMode != 0 && hierarchy.isGroupNode(c.node())) {
				collect(c.node(), target);
			}
		}
	}

	private void offer(Object item, CollectionAdapter target) {
		// The count rises only when the target accepts the item, so a refused item does not use up
		// the limit.
		if (count < limit && target.add(item)) {
			count++;
		}
	}
}
