package app.editor;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of a polyline, in path order; indices start at 0.
 */
public class PointList {
	private final List<Vertex> points = new ArrayList<>();

	public int size() {
		return points.size();
	}

	/**
	 * Null, not an exception, when the list is empty.
	 */
	public Vertex first() {
		return points.isEmpty() ? null : points.get(0);
	}

	public Vertex last() {
		return points.isEmpty() ? null : points.get(points.size() - 1);
	}

	public int firstIndex() {
		return 0;
	}

	/**
	 * On an empty list this is -1, so lastIndex() < firstIndex() means no points.
	 */
	public int lastIndex() {
		return points.size() - 1;
	}

	// The index of the given point (by identity), or -1.
	public int indexOf(Vertex v) {
		for (int i = 0; i < points.size(); i++) {
			if (points.get(i) == v) {
				return i;
			}
		}
		return -1;
	}

	public Vertex get(int index) {
		return points.get(index);
	}

	public void add(Vertex v) {
		points.add(v);
	}

	// Inserts the point before the given index.
	public void insert(Vertex v, int index) {
		points.add(index, v);
	}

	// Inserts the point after the given index.
	public void insertAfter(Vertex v, int index) {
		// Index -1 inserts at the front; lastIndex() appends at the end.
		points.add(index + 1, v);
	}

	/**
	 * Matches by identity and removes only the first occurrence; an absent point is ignored.
	 */
	public void remove(Vertex v) {
		int i = indexOf(v);
		if (i >= 0) {
			points.remove(i);
		}
	}
}
