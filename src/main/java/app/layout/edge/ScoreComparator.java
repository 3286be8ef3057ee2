package app.layout.edge;

import java.util.Comparator;

import app.geom.Rect2D;
import app.geom.Sorts;

/**
 * Orders candidates by their distance (slots nearest first, obstacles before slots) and, as the
 * sweep of {@link Sorts#sort}, charges each slot for the obstacles that overlap it.
 */
class ScoreComparator implements Sorts.Sweep {
	private final Comparator tieBreak;

	/**
	 * @param tieBreak orders candidates of equal distance; null keeps their order
	 */
	ScoreComparator(Comparator tieBreak) {
		this.tieBreak = tieBreak;
	}

	public int compare(Object a, Object b) {
		Candidate x = (Candidate) a, y = (Candidate) b;
		// Obstacles come before slots whatever their distance, so the sweep sees obstacles first.
		if (x.isSlot() != y.isSlot())
			return x.isSlot() ? 1 : -1;
		int c = Double.compare(Candidate.length(x), Candidate.length(y));
		return c != 0 || tieBreak == null ? c : tieBreak.compare(a, b);
	}

	public Rect2D boxOf(Object item) {
		return ((Candidate) item).getRect();
	}

	public void overlap(Object a, Object b) {
		Candidate x = (Candidate) a, y = (Candidate) b;
		// Only slot-obstacle pairs count; two slots or two obstacles never change a score.
		if (x.isSlot() == y.isSlot())
			return;
		Candidate slot = x.isSlot() ? x : y;
		Candidate obstacle = x.isSlot() ? y : x;
		// A penalised obstacle raises the slot's penalty, any other its clearance, once per
		// overlapping obstacle.
		if (obstacle.isPenalised())
			slot.penalty++;
		else
			slot.clearance++;
	}
}
