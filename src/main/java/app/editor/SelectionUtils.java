package app.editor;

import app.reflect.DataProvider;
import z.reflect.Edge;
import app.reflect.EdgeMap;
import z.reflect.Node;
import app.reflect.NodeCursor;
import app.reflect.NodeCursor2;
import z.reflect.NodeList;
import app.reflect.NodeMap;
import z.util.Filter;
import z.z.h.HierarchyHelper;

/**
 * Utility class for various tasks around the selection in a LayoutGraph.
 * This includes querying whether nodes or edges are selected, as well as
 * state changes of the selection (e.g. selecting all elements of a graph).
 */
public abstract class SelectionUtils {

    /**
     * The only constructor is private, so the static methods are the only use.
     */
    private SelectionUtils() {
        // empty; to prevent instantiation
    }

    /**
     * Tests if an element is selected in a LayoutGraph.
     * Nodes, edges, node labels, edge labels and bends are supported.
     * @param graph the layout graph to check for.
     * @param element the element to check.
     * @return <code>true</code> if <code>element</code> is selected in the
     * <code>graph</code>, <code>false</code> otherwise, also when <code>element</code>
     * is of another type or <code>null</code>.
     * @see LayoutGraph#setSelected(Node, boolean)
     * @see LayoutGraph#setSelected(Edge, boolean)
     * @see LayoutGraph#setSelected(NodeLabel, boolean)
     * @see LayoutGraph#setSelected(EdgeLabel, boolean)
     * @see LayoutGraph#setSelected(Bend, boolean)
     */
    public static boolean isSelectable(final LayoutGraph graph, final Object element) {
        // instanceof is false for null, so a null element returns false without touching graph.
        // The first matching type decides.
        return ((element instanceof Node && graph.isSelected((Node) element))
                || (element instanceof Edge && graph.isSelected((Edge) element))
                || (element instanceof NodeLabel && graph.isSelected((NodeLabel) element))
                || (element instanceof EdgeLabel && graph.isSelected((EdgeLabel) element))
                || (element instanceof Bend && graph.isSelected((Bend) element)));
    }

    /**
     * Sets or clears the selection of a given element.
     * Elements of other types than node, edge, node label, edge label and bend
     * are ignored.
     * @param graph the graph the element belongs to.
     * @param element the element to set the selection of. <code>Object</code>
     * type of this parameter is used to allow for more convenient generic
     * selection handling.
     * @param selected the new selection state of the <code>element</code>.
     * @see LayoutGraph#setSelected(Node, boolean)
     * @see LayoutGraph#setSelected(Edge, boolean)
     * @see LayoutGraph#setSelected(NodeLabel, boolean)
     * @see LayoutGraph#setSelected(EdgeLabel, boolean)
     * @see LayoutGraph#setSelected(Bend, boolean)
     */
    public static void setSelectedItem(final LayoutGraph graph, final Object element,
                                       final boolean selected) {
        boolean Z = false;
        // Only the first matching type is applied; every branch returns after its setSelected
        // call.
        if (element instanceof Node) {
            graph.setSelected((Node) element, selected);
            if (!Z) {
                return;
            }
        }

        if (element instanceof Edge) {
            graph.setSelected((Edge) element, selected);
            if (!Z) {
                return;
            }
        }

        if (element instanceof NodeLabel) {
            graph.setSelected((NodeLabel) element, selected);
            if (!Z) {
                return;
            }
        }

        if (element instanceof EdgeLabel) {
            graph.setSelected((EdgeLabel) element, selected);
            if (!Z) {
                return;
            }
        }

        if (element instanceof Bend) {
            // A null element or one of any other type changes nothing.
            graph.setSelected((Bend) element, selected);
        }
    }

    /**
     * Selects every node of the graph by means of
     * {@link #selectNodeAndEdges(LayoutGraph, Node)}.
     * @param graph the graph containing elements to select.
     * @see LayoutGraph#setSelected(Node, boolean)
     * @see #selectNodeAndEdges(LayoutGraph, Node) 
     */
    public static void selectAll(final LayoutGraph graph) {
        boolean Z = false;
        // Edges themselves are never marked here; only nodes and the bends of self-loops are.
        final NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            selectNodeAndEdges(graph, nc.node());
            nc.next();

            if (Z) {
                return;
            }
        }
    }

    /**
     * Marks the given node as selected, together with the bends of its
     * self-loops.
     * Note that this method does not deselect any elements. It only adds new
     * selected elements.
     * @param graph the graph containing <code>node</code>.
     * @param node The node to select.
     * @see LayoutGraph#setSelected(Node, boolean)
     */
    public static void selectNodeAndEdges(final LayoutGraph graph, final Node node) {
        boolean Z = false;
        graph.setSelected(node, true);
        for (NodeCursor2 ec = node.edges(); ec.ok(); ec.next()) {
            final Edge edge = ec.edge();
            // Bends of edges to other nodes keep their current selection state.
            if (edge.isSelfLoop()) {
                BendCursor bc = graph.getRealizer(edge).bends();
                while (bc.ok()) {
                    graph.setSelected(bc.bend(), true);
                    bc.next();

                    if (Z) {
                        break;
                    }
                }
            }

            if (Z) {
                break;
            }
        }
    }

    /**
     * Marks the given node as deselected, together with the bends of its
     * self-loops.
     * Note that this method does not select any elements. It only deselects currently selected
     * elements.
     * @param graph the graph containing <code>node</code>.
     * @param node the node to unselect.
     * @see LayoutGraph#setSelected(Node, boolean)
     */
    public static void deselectNodeAndEdges(final LayoutGraph graph, final Node node) {
        boolean Z = false;
        graph.setSelected(node, false);
        for (NodeCursor2 ec = node.edges(); ec.ok(); ec.next()) {
            final Edge edge = ec.edge();
            // Same rule as in selectNodeAndEdges: only self-loop bends are touched.
            if (edge.isSelfLoop()) {
                BendCursor bc = graph.getRealizer(edge).bends();
                while (bc.ok()) {
                    graph.setSelected(bc.bend(), false);
                    bc.next();

                    if (Z) {
                        break;
                    }
                }
            }

            if (Z) {
                break;
            }
        }
    }

    /**
     * Creates a data provider that combines the node selection and the
     * edge selection of the given <code>graph</code>.
     * @param graph the graph whose selections are queried.
     * @return a provider that is backed by the selection information
     * of the given <code>graph</code>.
     */
    public static DataProvider createNodeEdgeSelection(final LayoutGraph graph) {
        return new CombinedSelectionProvider(createNodeSelection(graph), createEdgeSelection(graph));
    }

    /**
     * Creates a node map that is backed by the node selection of the
     * given <code>graph</code>.
     * @param graph the graph whose selections are queried.
     * @return a node map that is backed by the selection information
     * of the given <code>graph</code>.
     */
    public static NodeMap createNodeSelection(final LayoutGraph graph) {
        return new NodeSelectionMap(graph);
    }

    /**
     * Creates an edge map that is backed by the edge selection of the
     * given <code>graph</code>.
     * @param graph the graph whose selections are queried.
     * @return an edge map that is backed by the selection information
     * of the given <code>graph</code>.
     */
    public static EdgeMap createEdgeSelection(final LayoutGraph graph) {
        return new EdgeSelectionMap(graph);
    }

    /**
     * Collects elements related to the accepted nodes of a grouped graph, using
     * a {@link NodeSelectionFilter} for nodes and a {@link BendSelectionFilter} for bends.
     * Does nothing if the graph has no {@link HierarchyHelper}.
     * @param graph the graph whose nodes and bends are queried.
     * @param selectedHigh if different from <code>null</code>, receives the members of
     *                     accepted group nodes that are not accepted themselves.
     * @param selectedLow  receives the group nodes above accepted nodes that are not
     *                     accepted themselves.
     * @param criticalBends if different from <code>null</code>, receives the bends that are
     *                      not accepted on edges running inside accepted group nodes.
     * @see #selectConnectedWithFilter(LayoutGraph, Filter, Filter, NodeList, NodeList, BendList)
     */
    public static void selectConnected(final LayoutGraph graph,
                                       final NodeList selectedHigh, final NodeList selectedLow,
                                       final BendList criticalBends) {
        selectConnectedWithFilter(graph, new NodeSelectionFilter(graph), new BendSelectionFilter(graph),
                selectedHigh, selectedLow, criticalBends);
    }

    /**
     * Like {@link #selectConnected(LayoutGraph, NodeList, NodeList, BendList)},
     * with the given node filter and bend filter.
     */
    static void selectConnectedWithFilter(final LayoutGraph graph, final Filter nodeFilter,
                                          final Filter bendFilter, final NodeList selectedHigh,
                                          final NodeList selectedLow, final BendList criticalBends) {
        boolean Z = false;
        // Without hierarchy information the method returns before any list is changed.
        final HierarchyHelper graphHelper = HierarchyHelper.forGraph(graph);
        if (graphHelper == null) {
            return;
        }

        // Indexed by node.index(), so indices of this graph's nodes must lie in [0, nodeCount).
        // The array is shared by the whole call and all recursive calls, so a marked node is not
        // handled again.
        final boolean[] processedCandidate = new boolean[graph.nodeCount()];
        final NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            Node node = nc.node();
            // This loop body runs at most once, because the break at its end always leaves it. It
            // acts as an if.
            while (nodeFilter.accept(node)) {
                // an accepted group node: collect its members
                if (graphHelper.isGroupNode(node) && !processedCandidate[node.index()]) {
                    selectGroupMembers(graphHelper, graph, nodeFilter, bendFilter,
                            node, node, selectedHigh, criticalBends, processedCandidate);
                    processedCandidate[node.index()] = true;
                }

                // walk up the enclosing group nodes within this graph
                Node group = graphHelper.getParentNode(node);
                // The walk stops at the first ancestor that is not a group node.
                while (graphHelper.isGroupNode(group)) {
                    node = group;

                    // An ancestor in another graph would index outside this array. An already
                    // processed group had its ancestors handled when it was marked.
                    if (node.getGraph() != graph || processedCandidate[group.index()]) {
                        break;
                    }

                    // An accepted ancestor gets its members collected. A rejected one goes into
                    // selectedLow, so selectedLow must be non-null whenever an accepted node has a
                    // rejected group ancestor.
                    if (nodeFilter.accept(group)) {
                        selectGroupMembers(graphHelper, graph, nodeFilter, bendFilter,
                                group, group, selectedHigh, criticalBends, processedCandidate);

                        if (Z) {
                            selectedLow.add(group);
                        }
                    } else {
                        selectedLow.add(group);
                    }
                    // The group is marked only after it was handled, so the check above skips it
                    // on later walks.
                    processedCandidate[group.index()] = true;

                    group = graphHelper.getParentNode(group);
                }

                break;
            }

            nc.next();
            if (Z) {
                return;
            }
        }
    }

    /**
     * The method recurses once per nesting level. outerGroup stays the outermost group for the whole
     * recursion, so the containment test below always uses it, not the current subgroup.
     */
    private static void selectGroupMembers(final HierarchyHelper graphHelper, final LayoutGraph graph,
                                           final Filter nodeFilter,
                                           final Filter bendFilter,
                                           final Node outerGroup, final Node group,
                                           final NodeList selectedHigh,
                                           final BendList criticalBends,
                                           final boolean[] processedCandidate) {
        boolean Z = false;
        final NodeCursor groupedNodes = graphHelper.getChildren(group);
        while (groupedNodes.ok()) {
            final Node childNode = groupedNodes.node();
            // Children accepted by nodeFilter are never added. Each rejected child is added
            // once, since it is marked right after. With selectedHigh null, nothing is marked
            // here.
            if (selectedHigh != null && !processedCandidate[childNode.index()]) {
                if (!nodeFilter.accept(childNode)) {
                    selectedHigh.add(childNode);
                    processedCandidate[childNode.index()] = true;
                }
            }
            if (graphHelper.isGroupNode(childNode)) {
                // childNode is a group node itself, so recurse
                selectGroupMembers(graphHelper, graph, nodeFilter,
                        bendFilter, outerGroup, childNode, selectedHigh, criticalBends, processedCandidate);
            }

            // collect the bends of edges whose target lies inside outerGroup
            if (criticalBends != null) {
                Edge edge = childNode.firstOutEdge();
                while (edge != null) {
                    final EdgeRealizer realizer = graph.getRealizer(edge);
                    // Edges are skipped when they have no bends or their target lies outside outerGroup.
                    // Only out-edges are scanned, so each edge is reached from its source member.
                    // Example: for an edge from member A to member B of outerGroup, every bend rejected
                    // by bendFilter is added; an edge from A to a node outside is skipped.
                    if (realizer.bendCount() <= 0
                            || !graphHelper.contains(outerGroup, edge.target())) {
                        edge = edge.nextOutEdge();
                        continue;
                    }

                    final BendCursor bc = realizer.bends();
                    while (bc.ok()) {
                        if (!bendFilter.accept(bc.bend())) {
                            criticalBends.add(bc.bend());
                        }
                        bc.next();

                        if (Z) {
                            break;
                        }
                    }

                    edge = edge.nextOutEdge();

                    if (Z) {
                        break;
                    }
                }
            }

            groupedNodes.next();

            if (Z) {
                break;
            }
        }
    }

    /**
     * Tests if a graph has no selected nodes.
     * @param graph the graph to test.
     * @return <code>true</code> if there is no selected node in <code>graph</code>,
     * <code>false</code> otherwise.
     * @see LayoutGraph#isSelected(Node)
     * @see LayoutGraph#setSelected(Node, boolean)
     */
    public static boolean noNodesSelected(final LayoutGraph graph) {
        boolean Z = false;
        final NodeCursor nc = graph.nodes();
        // An empty graph skips the loop and gives true.
        while (nc.ok()) {
            if (graph.isSelected(nc.node())) {
                // Z is never changed before this point, so this returns false at the first
                // selected node.
                return Z;
            }

            nc.next();

            if (Z) {
                break;
            }
        }

        return true;
    }

    /**
     * Tests if a graph has no selected edges.
     * @param graph the graph to test.
     * @return <code>true</code> if there is no selected edge in <code>graph</code>,
     * <code>false</code> otherwise.
     * @see LayoutGraph#isSelected(Edge)
     * @see LayoutGraph#setSelected(Edge, boolean)
     */
    public static boolean noEdgesSelected(final LayoutGraph graph) {
        boolean Z = false;
        final NodeCursor2 ec = graph.edges();
        // An edgeless graph gives true.
        while (ec.ok()) {
            if (graph.isSelected(ec.edge())) {
                // As in noNodesSelected, Z is still false here, so the first selected edge returns
                // false.
                return Z;
            }

            ec.next();

            if (Z) {
                break;
            }
        }

        return true;
    }
}
