package app.layout.transform;

import app.graphlayout.BasicLayoutGraph;
import app.graphlayout.LayoutStageBase;

/**
 * A layout stage that accepts every graph and leaves it unchanged.
 */
class LayoutStepListener extends LayoutStageBase {
	private final LayoutStepModule owner;
	
	LayoutStepListener(LayoutStepModule owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Leaves the graph unchanged.
	 */
	protected void doLayout(BasicLayoutGraph graph)
	{
	}
	
	/**
	 * Accepts every graph, so this stage never blocks a layout.
	 */
	protected boolean canLayout(BasicLayoutGraph graph)
	{
		return true;
	}
}
