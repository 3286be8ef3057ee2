package app.layout.edge;

/**
 * A frame whose obstacles carry a weight.
 */
class NodeFrame extends ViewFrame {
	void add(NodeSlot slot, double weight) {
		slot.setWeight(weight);
		// Adding a slot twice only updates its weight, and the frame lists it once.
		if (!slots.contains(slot))
			slots.add(slot);
	}
}
