package app.layout.edge;

import app.geom.LineSegment;

/**
 * The settings of one edge routing run: which edges, the grid, the distances kept and the time
 * allowed.
 */
public class RouteContext {
	/**
	 * The data key of the per-edge layout descriptors. It differs from every other data key, so
	 * that the descriptor map and the per-edge settings map are kept and restored apart.
	 */
	public static final Object EDGE_LAYOUT_DESCRIPTOR_KEY = new Object() {
		// The key is compared by identity; toString only gives it a readable name.
		public String toString() {
			return "RouteContext.EDGE_LAYOUT_DESCRIPTOR_KEY";
		}
	};

	/**
	 * Final: the settings are changed in place through the getter and never replaced.
	 */
	private final PolylineSettings polylineSettings = new PolylineSettings();
	private FlowHelper grid;
	/**
	 * Defaults to 0, all edges.
	 */
	private byte scope;
	private double minNodeToEdge = 3.0;
	private boolean considerNodeLabels;
	private boolean considerEdgeLabels;
	private boolean considerEdgeLabelCosts;
	private boolean enableRerouting;
	private long maximalDuration = Long.MAX_VALUE;
	/**
	 * Every context, views included, starts with an empty NodeFrame of its own.
	 */
	private final ViewFrame layout = new NodeFrame();
	private Workspace workspace;

	public RouteContext() {
	}

	/** Returns the settings of the polyline routes. */
	public PolylineSettings getPolylineSettings() {
		return polylineSettings;
	}

	/** Returns the routing grid, or null when there is none. */
	FlowHelper getGrid() {
		return grid;
	}

	/**
	 * Same field as getGrid; this is the public name that LayoutView uses to copy the grid.
	 */
	public FlowHelper getFlowHelper() {
		return grid;
	}

	/** Sets the routing grid; null routes without a grid. */
	public void setGrid(FlowHelper grid) {
		this.grid = grid;
	}

	/** Returns the scope: 0 all edges, 2 the selected edges, 4 the edges at selected nodes. */
	public byte getScope() {
		return scope;
	}

	/**
	 * Any byte is stored. The router filters only for 2 and 4 and routes all edges for every other
	 * value.
	 */
	public void setScope(byte scope) {
		this.scope = scope;
	}

	public double getMinNodeToEdge() {
		return minNodeToEdge;
	}

	public void setMinNodeToEdge(double distance) {
		this.minNodeToEdge = distance;
	}

	public boolean isConsiderNodeLabels() {
		return considerNodeLabels;
	}

	public void setConsiderNodeLabels(boolean consider) {
		this.considerNodeLabels = consider;
	}

	public boolean isConsiderEdgeLabels() {
		return considerEdgeLabels;
	}

	public void setConsiderEdgeLabels(boolean consider) {
		this.considerEdgeLabels = consider;
	}

	public void setConsiderEdgeLabelCosts(boolean consider) {
		this.considerEdgeLabelCosts = consider;
	}

	public boolean isEnableRerouting() {
		return enableRerouting;
	}

	public void setEnableRerouting(boolean enable) {
		this.enableRerouting = enable;
	}

	/** Returns the time a run may take, in milliseconds; {@link Long#MAX_VALUE} = unlimited. */
	public long getMaximalDuration() {
		return maximalDuration;
	}

	public void setMaximalDuration(long ms) {
		this.maximalDuration = ms;
	}

	/** Returns the frame of the fixed obstacles of the run. */
	ViewFrame getLayout() {
		return layout;
	}

	/** Returns the path search of the run, or null outside a run. */
	Workspace getWorkspace() {
		return workspace;
	}

	/**
	 * LayoutView sets it right after making its graph.
	 */
	void setWorkspace(Workspace workspace) {
		this.workspace = workspace;
	}

	/** The steps a path search may take: the maximal duration read as a step count. */
	long getStepLimit() {
		// The same field is used here, so a duration of n milliseconds also caps the steps at n.
		return maximalDuration;
	}

	/** Returns whether a segment blocks a placed vertex: every segment of some length does. */
	static boolean isBlocking(LineSegment segment) {
		// Zero-length segments, whose start equals their end, never block.
		return !segment.getStart().equals(segment.getEnd());
	}

	/** Returns whether routes may leave the search's lanes; only with rerouting. */
	boolean allowsFreeRoute() {
		// This and allowsFallback both follow the one rerouting flag, so turning it on enables
		// both.
		return enableRerouting;
	}

	/** Returns whether a failed search may fall back to a free route; only with rerouting. */
	boolean allowsFallback() {
		return enableRerouting;
	}
}
