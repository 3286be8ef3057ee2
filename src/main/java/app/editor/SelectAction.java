package app.editor;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

import app.editor.hierarchy.Expandable;
import app.editor.hierarchy.Hierarchy;
import app.editor.hierarchy.Lockable;
import app.geom.Point;
import app.layout.Mover;
import app.reflect.Element;
import app.reflect.ElementList;
import app.reflect.NodeCursor;

// Select action implements selection-aware deletion for graph-level editing workflows.
public class SelectAction extends EditAction {
	/**
	 * False by default, so groups lose their collapsed flag unless this is set.
	 */
	private boolean restoreCollapsed;

	// Creates the action without a bound canvas.
	public SelectAction() {
		this(null);
	}

	// Names the action after the delete command and binds it to the given canvas.
	public SelectAction(EditorCanvas owner) {
		super(Commands.DELETE.toString(), owner);
	}

	// Deletes the eligible elements when the event resolves to a canvas.
	public void actionPerformed(ActionEvent e) {
		EditorCanvas ctx = contextOf(e);
		if (ctx != null) {
			this.deleteSelected(ctx);
		}
	}

	// Deletes every eligible element of the graph in one update pass, temporarily collapsing an expanded parent while its child is
	// removed, and restores the previous selection afterwards when the action reports changes.
	public void deleteSelected(EditorCanvas owner) {
		boolean flag = Item.FLAG;
		LayoutGraph graph = owner.getGraph();
		Hierarchy hierarchy = this.hierarchyOf(graph);
		if (hierarchy != null) {
			// Eligible elements are collected first so deletion does not alter the cursor being
			// walked.
			ElementList list = new ElementList();
			NodeCursor cursor = graph.elements();

			while (true) {
				if (cursor.hasNext()) {
					Element element = cursor.current();
					if (flag) {
						break;
					}

					if (this.canDelete(graph, element)) {
						list.add(element);
					}

					cursor.next();
					if (!flag) {
						continue;
					}
				}

				// The selection is copied before deselecting so it can be restored afterwards.
				ElementList selection = new ElementList(graph.getSelection());
				// endUpdate in finally keeps begin and end paired even when a deletion throws.
				graph.beginUpdate();

				try {
					// Deleted elements are deselected before removal.
					graph.deselect(list.cursor());
					NodeCursor c = list.cursor();

					while (c.hasNext()) {
						Element element = c.current();
						Element parent = hierarchy.parentOf(element);
						if (flag) {
							break;
						}

						if (parent != null) {
							Expandable expandable = graph.viewOf(parent).getExpandable();
							boolean wasExpanded = expandable != null && expandable.isExpanded();
							// The parent is collapsed during removal and re-expanded in finally,
							// so a failed deletion still leaves it expanded.
							if (wasExpanded) {
								expandable.setExpanded(false);
							}

							try {
								this.deleteItem(element, graph);
							} finally {
								if (wasExpanded) {
									expandable.setExpanded(true);
								}
							}
						} else {
							this.deleteItem(element, graph);
						}

						c.next();
						if (flag) {
							break;
						}
					}
				} finally {
					graph.endUpdate();
				}

				// Selection is restored only when the action reports changes; otherwise the
				// elements stay deselected.
				if (this.hasChanges()) {
					NodeCursor sc = selection.cursor();

					while (sc.hasNext()) {
						Element selected = sc.current();
						// This includes deleted elements that were selected before.
						graph.setSelected(selected, true);
						sc.next();
						if (flag) {
							break;
						}
					}
				}
				break;
			}
		}

	}

	// Deletes one element inside a graph update and notifies the graph afterwards.
	public void deleteItem(Element element, LayoutGraph graph) {
		graph.beginUpdate();

		try {
			this.prepareDelete(element, graph);
			this.detachItem(graph, element);
			this.notifyDeleted(element, graph);
		} finally {
			graph.endUpdate();
		}

		// Notification comes after endUpdate, so listeners see the finished state.
		graph.notifyChanged();
	}

	// Detaches the element from the hierarchy, resets its item, and moves it, together with its former children, back to its
	// previous position.
	private void detachItem(LayoutGraph graph, Element element) {
		Hierarchy hierarchy = this.hierarchyOf(graph);
		// Position and children are read before detach, which may change both.
		Point pt = graph.positionOf(element);
		ElementList list = new ElementList(hierarchy.childrenOf(element).elements());
		hierarchy.detach(element);
		Item item = graph.viewOf(element);
		this.resetState(item);
		// Bounds are cleared to an empty rectangle at the origin, so the move offset equals the
		// old position.
		item.setBounds(new Rectangle2D.Double());
		Rectangle2D.Double bounds = item.getBounds();
		if (list.size() > 0) {
			list.add(element);
			// Former children move with the element by the same offset, keeping their relative
			// layout.
			Mover.moveAll(graph, list.cursor(), pt.x - bounds.x, pt.y - bounds.y);
			if (!Item.FLAG) {
				return;
			}
		}

		Mover.move(graph, element, pt.x - bounds.x, pt.y - bounds.y);
	}

	// Unwraps a group to its first child, optionally restoring the group's collapsed flag, and unlocks the resulting item.
	protected void resetState(Item item) {
		if (item instanceof Group) {
			Group group = (Group) item;
			boolean collapsed = group.isCollapsed();
			// The group is replaced by its first child; a group without children fails here.
			item = group.getChild(0);
			group.setChild(item);
			if (this.getRestoreCollapsed()) {
				group.setCollapsed(collapsed);
			}

			// Only a locked child is unlocked; anything else returns untouched.
			if (!(item instanceof Lockable) || !((Lockable) item).isLocked()) {
				return;
			}

			((Lockable) item).setLocked(false);
			if (!Item.FLAG) {
				return;
			}
		}

		if (item instanceof Lockable && ((Lockable) item).isLocked()) {
			((Lockable) item).setLocked(false);
		}

	}

	// An element may be deleted when the graph allows its removal and the hierarchy allows its detachment.
	protected boolean canDelete(LayoutGraph graph, Element element) {
		Hierarchy hierarchy = this.hierarchyOf(graph);
		return graph.isRemovable(element) && hierarchy.isDetachable(element);
	}

	// Whether resetState restores a group's collapsed flag after unwrapping it.
	public boolean getRestoreCollapsed() {
		return this.restoreCollapsed;
	}

	// Sets whether resetState restores a group's collapsed flag after unwrapping it.
	public void setRestoreCollapsed(boolean restoreCollapsed) {
		this.restoreCollapsed = restoreCollapsed;
	}
}
