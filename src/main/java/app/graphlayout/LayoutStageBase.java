package app.graphlayout;

/**
 * Base of a layout stage: it lays out a graph it can handle.
 */
public abstract class LayoutStageBase {
	/** Returns whether this stage can lay out the graph. */
	protected abstract boolean canLayout(BasicLayoutGraph graph);

	/** Lays out the graph. */
	protected abstract void doLayout(BasicLayoutGraph graph);
}
