package app.layout.transform;

import app.editor.LayoutGraph;
import app.reflect.Node;
import app.util.DataProviderAdapter;

/**
 * A filter accepting those items which are selected edges of the associated
 * graph.
 */
class GraphNodeFilter extends DataProviderAdapter {
  private final LayoutGraph graph;

  private final NodeFilterModule owner;
  

  /**
   * Creates a filter for the selected edges of <code>graph</code>.
   * 
   * @param graph the graph handling the edges.
   */
  GraphNodeFilter(NodeFilterModule owner, LayoutGraph graph)
  {
    this.owner = owner;
    this.graph = graph;
  }

  /**
   * Returns whether or not a particular edge is selected in the graph.
   */
  public boolean getBool(Object edge)
  { return this.graph.isEdgeSelected((Node)edge); } 
}
