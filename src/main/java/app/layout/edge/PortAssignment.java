package app.layout.edge;

import app.reflect.Vertex;

/**
 * The vertex an edge end is assigned to.
 */
class PortAssignment {
	/**
	 * Set once at construction, so the assignment cannot move to another vertex.
	 */
	private final Vertex vertex;

	PortAssignment(Vertex vertex) {
		this.vertex = vertex;
	}

	Vertex vertex() {
		return vertex;
	}
}
