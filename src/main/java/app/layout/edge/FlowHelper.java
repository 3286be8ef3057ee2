package app.layout.edge;

/**
 * A routing grid: lines at multiples of the spacing from the origin.
 */
public class FlowHelper {
	private final double originX;
	private final double originY;
	private final double spacing;

	/**
	 * @param spacing the distance of the grid lines; greater than 0
	 */
	public FlowHelper(double originX, double originY, double spacing) {
		// Written as !(spacing > 0) so that NaN is rejected as well as 0 and negatives, because
		// snapping divides by the spacing.
		if (!(spacing > 0)) throw new IllegalArgumentException("spacing must be > 0: " + spacing);
		this.originX = originX;
		this.originY = originY;
		this.spacing = spacing;
	}

	public double getOriginX() {
		return originX;
	}

	public double getOriginY() {
		return originY;
	}

	public double getSpacing() {
		return spacing;
	}

	public double spacing() {
		return spacing;
	}
}
