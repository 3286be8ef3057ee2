package app.editor;

/**
 * The named handlers that route the edges of a graph model; a handler not given stays null.
 */
class RouterContext {
	/**
	 * The name is the only part set at construction; toString returns it.
	 */
	final String name;
	/**
	 * Each handler stays null until assigned, so users must check before calling one.
	 */
	BendCreator bendCreator;
	BendRemover bendRemover;
	BendMover bendMover;
	PortAdjuster portAdjuster;
	EdgeSplitter edgeSplitter;
	PathCalculator pathCalculator;
	PathOptimizer pathOptimizer;
	RouteValidator routeValidator;
	SegmentMerger segmentMerger;
	CornerSmoother cornerSmoother;
	BendHandler bendHandler;
	PortMatcher portMatcher;
	GridAligner gridAligner;
	ContextListener contextListener;
	LoopRouter loopRouter;
	RouteFinisher routeFinisher;

	RouterContext(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
