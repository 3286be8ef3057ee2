package app.editor;

/**
 * A bend of an edge path: a point the edge passes through.
 */
public class Bend {
	private double x;
	private double y;

	public Bend(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/**
	 * Moves the bend in place, setting both coordinates together.
	 */
	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
