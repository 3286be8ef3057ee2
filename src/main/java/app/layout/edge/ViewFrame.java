package app.layout.edge;

import java.util.ArrayList;
import java.util.List;

import app.geom.Rect2D;
import app.reflect.GraphNode;

/**
 * The fixed obstacles of a routing run: the boxes of the vertices placed during the run.
 */
class ViewFrame {
	protected final List<NodeSlot> slots = new ArrayList<NodeSlot>();

	/** Registers the box of a placed vertex as a fixed obstacle. */
	NodeSlot place(Rect2D box, GraphNode node) {
		// Slots are kept in placing order; placing the same box twice gives two slots.
		NodeSlot slot = new NodeSlot(box, node);
		slots.add(slot);
		return slot;
	}

	List<NodeSlot> slots() {
		return slots;
	}
}
