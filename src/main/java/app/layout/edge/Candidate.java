package app.layout.edge;

import app.geom.Rect2D;

/**
 * A box in the search for a free spot: either a slot (a place for the vertex, with its distance
 * from the reference point) or an obstacle. An obstacle is penalised (a slot on it is ruled out)
 * or only kept clear of. The overlap sweep of {@link ScoreComparator} counts, per slot, the
 * penalised obstacles on it (penalty) and the others (clearance).
 */
class Candidate {
	private final Rect2D rect;
	private final boolean slot;
	private final boolean penalised;
	private final double length;
	private int depth;
	/**
	 * Package-visible so the sweep in ScoreComparator can count into them.
	 */
	int penalty;
	int clearance;

	Candidate(Obstacle obstacle) {
		// An obstacle built from an Obstacle is never penalised.
		this(obstacle.rect(), false);
	}

	/** A slot at the given distance from the reference point. */
	Candidate(Rect2D rect, double distance) {
		this.rect = rect;
		this.slot = true;
		this.penalised = false;
		// Slots keep their distance as length; obstacles always have length 0.
		this.length = distance;
	}

	/** An obstacle. */
	Candidate(Rect2D rect, boolean penalised) {
		this.rect = rect;
		this.slot = false;
		this.penalised = penalised;
		this.length = 0;
	}

	Rect2D getRect() {
		return rect;
	}

	boolean isSlot() {
		return slot;
	}

	boolean isPenalised() {
		return penalised;
	}

	static double penalty(Candidate c) {
		return c.penalty;
	}

	static double clearance(Candidate c) {
		return c.clearance;
	}

	static double length(Candidate c) {
		return c.length;
	}

	static int depth(Candidate c) {
		return c.depth;
	}
}
