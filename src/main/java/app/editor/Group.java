package app.editor;

import java.util.ArrayList;
import java.util.List;

import app.editor.hierarchy.Expandable;
import app.editor.hierarchy.Lockable;

/**
 * The view of a group node: an item that wraps the items of its content and can be collapsed
 * and locked.
 */
public class Group extends Item implements Expandable, Lockable {
	private final List<Item> children = new ArrayList<>();
	private boolean collapsed;
	private boolean locked;

	/**
	 * The items are copied into the group's own list, so changing the array later does not change
	 * the group.
	 */
	public Group(Item... children) {
		for (Item c : children) {
			this.children.add(c);
		}
	}

	public int getChildCount() {
		return children.size();
	}

	public Item getChild(int index) {
		return children.get(index);
	}

	// Makes the given item the only content of the group.
	public void setChild(Item child) {
		children.clear();
		children.add(child);
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	/**
	 * Collapsed and expanded share one flag, so setting either one also sets the other.
	 */
	public boolean isExpanded() {
		return !collapsed;
	}

	public void setExpanded(boolean expanded) {
		collapsed = !expanded;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
