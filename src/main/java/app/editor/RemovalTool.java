package app.editor;

import app.reflect.Graph;
import app.reflect.Node;
import app.reflect.NodeCursor2;

/**
 * A graph fragment that removes its nodes from graphs.
 */
final class RemovalTool extends FragmentBase {
    
    /* instance fields */
    
    /**
     * the owner of this removal tool, asked which nodes to remove.
     */
    private final GraphEditor owner;
    
    /**
     * Creates a new removal tool for the given graph.
     */
    RemovalTool(GraphEditor owner, Graph graph) {
        super(graph);
        
        this.owner = owner;
    }
    
    RemovalTool(GraphEditor owner, Graph graph, Node root) {
        super(graph, root);
        
        this.owner = owner;
    }
    
    /**
     * Creates a removal tool for the given graph, removes this fragment's
     * nodes from that graph and records the removed nodes in the created
     * removal tool.
     */
    public GraphFragment createChild(Graph target) {
        
        // The child starts without a root and receives only the nodes actually removed, in removal
        // order.
        final RemovalTool removed = 
        new RemovalTool(owner, target);
        
        //remove children from target.
        applyRemoval(target, removed);
        
        return removed;
    }
    
    /**
     * Removes the appropriate elements of the graph from the target.
     */
    public void removeFrom(Graph target) {
        // Removes the same nodes as createChild but records none.
        applyRemoval(target, null);
    }
    
    /**
     * Removes the nodes matching this fragment's nodes from the given graph
     * and, if given, records them in the given removal tool.
     */
    private void applyRemoval(Graph graph, RemovalTool removed) {
        
        boolean Z = EditorView.breakEarly;
        
        // Without a filter for this graph, every node of the fragment is a candidate.
        final RemovalFilter remover = GraphEditor.removalFilterOf(owner, graph);
        
        NodeCursor2 c = content.nodes();
        
        while (c.ok()) {
            
            if (remover == null || remover.acceptRemoval(c.node())) {
                
                // The fragment's node is mapped into the given graph; a null mapping means there
                // is nothing to remove, and nothing is recorded.
                final Node node = GraphEditor.targetNode(owner, origin, c.node(), graph);
                
                if (node != null) {
                    
                    graph.removeNode(node);
                    
                    //record the removed node.
                    if (removed != null) {
                        // The recorded node is the one removed from the given graph, not the
                        // fragment's own node.
                        removed.addNode(node);
                    }
                }
            }
            // The cursor walks this fragment's content and advances on every pass, whether or not
            // a node was removed.
            c.next();
            
            if (Z) break;
        }
    }
}
