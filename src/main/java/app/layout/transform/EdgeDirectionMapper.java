package app.layout.transform;

import app.editor.EdgeEnd;
import app.editor.EdgeView;
import app.editor.LayoutGraph;
import app.reflect.Node;
import app.util.DataProviderAdapter;

/**
 * Maps the edges to a direction value. If only the target end of an edge is
 * set, the value +1 is returned. If only the source end is set, the value -1
 * is returned. Otherwise, zero is returned. If the edge cannot be inspected,
 * +1 is returned.
 */
final class EdgeDirectionMapper extends DataProviderAdapter {
	final LayoutGraph graph;
	
	/**
	 * Creates an edge direction mapper which uses the method
	 * {@link LayoutGraph#getEdgeView(app.reflect.Node)} to inspect the ends
	 * of the edges.
	 * @param graph The graph, which is used to access the edge information.
	 */
	EdgeDirectionMapper(LayoutGraph graph)
	{
		this.graph = graph;
	}
	
	/**
	 * Returns +1, -1 or 0 as direction value for the edge given by
	 * <code>o</code>.
	 * @param o The object to get the direction for.
	 * @return A double value that represents the direction of the object
	 * <code>o</code>.
	 */
	public double getDouble(Object o)
	{
		try {
			EdgeView view = graph.getEdgeView((Node)o);
			// An arrow at the target end only gives +1 and at the source end only gives -1. Both
			// ends or none give 0.
			if (view.getSourceEnd()
					== EdgeEnd.NONE
					&& view.getTargetEnd()
					!= EdgeEnd.NONE) {
				// only the target end is set
				return +1;
			} else {
				if (view.getTargetEnd()
					== EdgeEnd.NONE
					&& view.getSourceEnd()
					!= EdgeEnd.NONE) {
					// only the source end is set
					return -1;
				} else {
					return 0;
				}
			}
		} catch (Exception e) {
			// Any failure inspecting the edge is treated like a forward edge.
			return +1;
		}
	}
}
