/*
 * Inserts and removes vertices in a view's point list and refreshes the view after each change.
 * place chooses where to insert from the view's hit test.
 */
package app.editor;

// PointTool performs path-point operations for polyline edits.
public class PointTool implements Tool {
	public int getKind(View view) {
		return 0;
	}

	public Vertex insert(View view, PointList points, double x, double y, Vertex anchor, int mode) {
		Vertex vertex = new Vertex(view, x, y);
		link(view, points, vertex, anchor, mode);
		return vertex;
	}

	/**
	 * With Item.FLAG false, mode 0 inserts the vertex before the anchor, at the first index when
	 * the anchor is the first point. Any other mode inserts it after the anchor, after the last
	 * index when the anchor is the last point.
	 */
	public void link(View view, PointList points, Vertex vertex, Vertex anchor, int mode) {
		boolean flag = Item.FLAG;
		if (mode == 0) {
			if (points.size() > 0 && anchor == points.first()) {
				points.insert(vertex, points.firstIndex());
				if (!flag) {
					view.refresh();
					return;
				}
			}

			points.insert(vertex, points.indexOf(anchor));
			if (!flag) {
				view.refresh();
				return;
			}
		}

		if (points.size() > 0 && anchor == points.last()) {
			points.insertAfter(vertex, points.lastIndex());
			if (flag)
				points.insertAfter(vertex, points.indexOf(anchor));
		} else {
			points.insertAfter(vertex, points.indexOf(anchor));
		}

		view.refresh();
	}

	public Vertex place(View view, PointList points, double x, double y) {
		// A hit index i from 1 to size inserts after point i-1 in mode 1, so a hit of 3 inserts
		// after points.get(2). Any other index only asks the view to create a vertex.
		int index = view.hitIndex(x, y);
		if (index > 0 && index <= points.size()) {
			return insert(view, points, x, y, (Vertex) points.get(index - 1), 1);
		}

		return view.createVertex(x, y);
	}

	public void drag(View view, PointList points, Vertex vertex, double x, double y) {
	}

	public Vertex remove(View view, PointList points, Vertex vertex) {
		points.remove(vertex);
		view.refresh();
		return vertex;
	}
}
