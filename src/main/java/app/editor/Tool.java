package app.editor;

/**
 * Edits the points of a polyline view: inserts, places, moves and removes them.
 */
public interface Tool {
	int getKind(View view);

	Vertex insert(View view, PointList points, double x, double y, Vertex anchor, int mode);

	void link(View view, PointList points, Vertex vertex, Vertex anchor, int mode);

	Vertex place(View view, PointList points, double x, double y);

	void drag(View view, PointList points, Vertex vertex, double x, double y);

	Vertex remove(View view, PointList points, Vertex vertex);
}
