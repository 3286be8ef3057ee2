package app.layout.transform;

import app.editor.LayoutGraph;
import app.graphlayout.grouping.GroupIds;
import app.reflect.Vertex;
import app.util.DataProviderAdapter;

/**
 * Maps selected nodes to {@link GroupIds#SELECTED_GROUP} and all
 * others to {@link GroupIds#OTHER_GROUP}.
 */
class NodeGroupMapper extends DataProviderAdapter {
	private final LayoutGraph graph;
	private final GroupLayoutModule owner;
	
	/**
	 * Creates a node group mapper for the given graph.
	 */
	NodeGroupMapper(GroupLayoutModule owner, LayoutGraph graph)
	{
		this.owner = owner;
		this.graph = graph;
	}
	
	/**
	 * Returns the group of the given node depending on its selection state.
	 */
	public Object get(Object node)
	{
		// Every node gets one of the two groups. The argument must be a Vertex.
		if (graph.isNodeSelected((Vertex)node))
			return GroupIds.SELECTED_GROUP;
		else
			return GroupIds.OTHER_GROUP;
	}
}
