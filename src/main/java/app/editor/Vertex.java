/*
 * A mutable point that keeps the view it belongs to.
 */
package app.editor;

/**
 * A point of a polyline view.
 */
public class Vertex {
	private final View view;
	/**
	 * Public and mutable; View.refresh reads them to rebuild the path.
	 */
	public double x;
	public double y;

	public Vertex(View view, double x, double y) {
		this.view = view;
		this.x = x;
		this.y = y;
	}

	public View getView() {
		return view;
	}

	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
