package app.layout.transform;

import app.editor.EdgeView;
import app.editor.LayoutGraph;
import app.reflect.Node;
import app.util.DataProviderAdapter;

/**
 * Maps the edges to their line width. If the line width of a particular
 * item cannot be determined the mapper returns zero.
 */
final class EdgeLineWidthMapper extends DataProviderAdapter {
	/**
	 * Read on every getDouble call, so the widths reflect the current edge views.
	 */
	final LayoutGraph graph;
	
	/**
	 * Creates a line width mapper which uses the
	 * {@link LayoutGraph#getEdgeView(app.reflect.Node)} method to access
	 * the line width of the edges.
	 * @param graph The graph, which is used to get the line width of an edge.
	 */
	EdgeLineWidthMapper(LayoutGraph graph)
	{
		this.graph = graph;
	}
	
	/**
	 * Returns the line width of the element given by <code>o</code>.
	 * If it cannot be determined, zero is returned.
	 * @param o The object to get the line width for.
	 * @return A double value that reflects the line width of the object
	 * <code>o</code>.
	 */
	public double getDouble(Object o)
	{
		// Any exception, such as a non-Node argument or a missing view or stroke, yields zero
		// instead of propagating.
		try {
			EdgeView view = graph.getEdgeView((Node)o);
			return view.getStroke().getLineWidth();
		} catch (Exception e) {
			return 0;
		}
	}
}
