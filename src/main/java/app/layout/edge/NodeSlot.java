package app.layout.edge;

import app.geom.Rect2D;
import app.reflect.GraphNode;

/**
 * The box of a placed vertex, held as an obstacle, with its weight.
 */
class NodeSlot {
	private final Rect2D box;
	private final GraphNode node;
	/**
	 * The weight stays 1.0 until NodeFrame.add sets it.
	 */
	private double weight = 1.0;

	NodeSlot(Rect2D box, GraphNode node) {
		this.box = box;
		this.node = node;
	}

	Rect2D box() {
		return box;
	}

	GraphNode node() {
		return node;
	}

	double weight() {
		return weight;
	}

	void setWeight(double weight) {
		this.weight = weight;
	}
}
