package app.layout.transform;

import app.graphlayout.BasicLayoutGraph;
import app.graphlayout.EdgeHandle;
import app.reflect.Node;
import app.reflect.NodeDataMap;
import app.util.DataProviderAdapter;

/**
 * Looks up the edge belonging to a given element in the hidden edges map.
 */
class HiddenEdgeFilter extends DataProviderAdapter {
	private final BasicLayoutGraph graph;
	private final NodeDataMap hiddenEdgesMap;
	private final EdgeHidingModule owner;
	
	/**
	 * Creates a hidden edges filter which uses <code>hiddenEdgesMap</code>
	 * to decide about the edges of <code>graph</code>.
	 */
	HiddenEdgeFilter(EdgeHidingModule owner, BasicLayoutGraph graph,
			NodeDataMap hiddenEdgesMap)
	{
		this.owner = owner;
		this.graph = graph;
		this.hiddenEdgesMap = hiddenEdgesMap;
	}
	
	/**
	 * Retrieves the edge that belongs to <code>edge</code> and returns its
	 * value in the hidden edges map.
	 */
	public boolean getBool(Object edge)
	{ if (edge instanceof EdgeHandle) {
		// Values are looked up under the graph's element for the handle. Anything that is not an
		// EdgeHandle yields false.
		EdgeHandle handle = (EdgeHandle)edge;
		Node graphEdge = 
			graph.getEdge(handle);
		return hiddenEdgesMap.getBool(graphEdge);
		
	} else
	
	return false; } 
}
