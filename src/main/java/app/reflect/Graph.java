package app.reflect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.DataFactory;

/**
 * A directed graph of {@link Vertex vertices} and {@link Node edges}, with a store of data maps
 * keyed by data key. Vertex and edge indices are dense and kept so when elements are removed.
 */
public class Graph implements app.graph.Graph, app.layout.LayoutDataGraph {
    /**
     * A guard of the export code; it stays false.
     */
    public static boolean busy = false;

    /**
     * Entry i holds the vertex whose index is i. Every insert and removal reindexes to keep this
     * true.
     */
    final List<Vertex> vertexList = new ArrayList<>();
    final List<Node> edgeList = new ArrayList<>();
    private final Map<Object, Object> data = new HashMap<>();
    private final List<Object> listeners = new ArrayList<>();
    private Object category;

    public Graph() {
    }

    /** Creates a vertex and appends it to this graph. */
    public Vertex createVertex() {
        // The new index equals the list size, so indices stay dense without a reindex.
        Vertex v = new Vertex(this, vertexList.size());
        vertexList.add(v);
        return v;
    }

    /** Creates an edge from source to target and appends it to this graph. */
    public Node createEdge(Vertex source, Vertex target) {
        // Both ends must belong to this graph, or the adjacency lists of another graph would
        // change.
        if (source.graph != this || target.graph != this) {
            throw new IllegalArgumentException("vertex not in this graph");
        }
        Node e = new Node(this, edgeList.size(), source, target);
        edgeList.add(e);
        source.outEdges.add(e);
        target.inEdges.add(e);
        return e;
    }

    /** Reconnects an edge to a new source and target; its index and data stay. */
    public void changeEdge(Node edge, Vertex source, Vertex target) {
        if (edge.graph != this || source.graph != this || target.graph != this) {
            throw new IllegalArgumentException("not in this graph");
        }
        // The edge is detached from its old ends before they are reassigned, so the old vertices
        // keep no stale entry.
        edge.source.outEdges.remove(edge);
        edge.target.inEdges.remove(edge);
        edge.source = source;
        edge.target = target;
        source.outEdges.add(edge);
        target.inEdges.add(edge);
    }

    /** Removes an edge from this graph. */
    public void removeNode(Node edge) {
        if (edge.graph != this) return;
        // Later edges shift down by one, and reindexEdges restores the rule. Each removal takes
        // linear time.
        edgeList.remove(edge);
        edge.source.outEdges.remove(edge);
        edge.target.inEdges.remove(edge);
        // A null graph marks the edge as removed. removeNode then ignores it, and restoreEdge can
        // put it back.
        edge.graph = null;
        reindexEdges();
    }

    /** Removes a vertex and its edges from this graph. */
    public void removeVertex(Vertex v) {
        if (v.graph != this) return;
        // The edge lists are copied first because removeNode changes them during the loop.
        List<Node> at = new ArrayList<>(v.outEdges);
        at.addAll(v.inEdges);
        for (Node e : at) removeNode(e);
        vertexList.remove(v);
        v.graph = null;
        for (int i = 0; i < vertexList.size(); i++) vertexList.get(i).index = i;
    }

    /** Puts a removed vertex back without edges, at the given place in the vertex order. */
    public void restoreVertex(Vertex v, int index) {
        if (v.graph != null) return;
        v.graph = this;
        // An index past the end appends.
        vertexList.add(Math.min(index, vertexList.size()), v);
        for (int i = 0; i < vertexList.size(); i++) vertexList.get(i).index = i;
    }

    /**
     * Connects an edge of this graph from source to target; a removed edge is put back at the given
     * place in the edge order.
     */
    public void restoreEdge(Node edge, Vertex source, Vertex target, int index) {
        // A removed edge always goes through changeEdge. Its old vertices no longer list it, so
        // those removals do nothing, and the edge is wired to its ends again.
        boolean removed = edge.graph != this;
        if (removed) {
            edge.graph = this;
            edgeList.add(Math.min(index, edgeList.size()), edge);
            reindexEdges();
        }
        if (removed || edge.source != source || edge.target != target) changeEdge(edge, source, target);
    }

    /** Removes all vertices and edges; the data store is kept. */
    public void clear() {
        // A null graph marks every element as removed, so the restore methods can put them back.
        // Their indices are left unchanged.
        for (Node e : edgeList) e.graph = null;
        for (Vertex v : vertexList) v.graph = null;
        edgeList.clear();
        vertexList.clear();
    }

    /**
     * Takes an edge out of the graph and its cursors; the edge keeps its data and views until
     * {@link #unhide(Node)} puts it back, at the end of the edge order.
     */
    public void hide(Node edge) {
        // Unlike removeNode, this leaves graph set. The hidden flag alone marks the edge as out of
        // the lists.
        if (edge.graph != this || edge.hidden) return;
        edgeList.remove(edge);
        edge.source.outEdges.remove(edge);
        edge.target.inEdges.remove(edge);
        edge.hidden = true;
        reindexEdges();
    }

    public void unhide(Node edge) {
        if (edge.graph != this || !edge.hidden) return;
        edge.hidden = false;
        // Appended at the end, so its index, and the indices after its old place, differ from
        // before it was hidden.
        edgeList.add(edge);
        edge.source.outEdges.add(edge);
        edge.target.inEdges.add(edge);
        reindexEdges();
    }

    private void reindexEdges() {
        for (int i = 0; i < edgeList.size(); i++) edgeList.get(i).index = i;
    }

    /** Returns the vertex with the given index. */
    public Vertex getVertex(int index) {
        // The index must be in 0..nodeCount-1, or the list throws IndexOutOfBoundsException.
        return vertexList.get(index);
    }

    /** Returns the edge with the given index. */
    public Node getEdge(int index) {
        return edgeList.get(index);
    }

    public NodeCursor nodes() {
        return new VertexList(vertexList);
    }

    public NodeCursor getNodes() {
        return nodes();
    }

    public NodeCursor2 edges() {
        // EdgeList copies the list, so editing the graph does not disturb a running cursor.
        return new EdgeList(edgeList);
    }

    public NodeCursor2 getEdges() {
        return edges();
    }

    public int nodeCount() {
        return vertexList.size();
    }

    public int edgeCount() {
        return edgeList.size();
    }

    public int getEdgeCount() {
        return edgeList.size();
    }

    public Node firstEdge() {
        // Returns null for a graph without edges rather than throw.
        return edgeList.isEmpty() ? null : edgeList.get(0);
    }

    public Object getCategory() {
        return category;
    }

    public void setCategory(Object category) {
        this.category = category;
    }

    /** Registers a listener of this graph. */
    public void addListener(Object listener) {
        // A listener already registered is not added again.
        if (!listeners.contains(listener)) listeners.add(listener);
    }


    // ---------------------------------------------------------------------
    // Data store: every name below reads or writes one map keyed by data key.
    // ---------------------------------------------------------------------

    public NodeMap createNodeMap() {
        return DataFactory.createNodeMap();
    }

    public void disposeNodeMap(NodeMap map) {
        // Maps are plain hash maps; nothing is held for them by the graph.
    }

    /**
     * Nothing to restore, since disposal holds nothing.
     */
    public void restoreNodeMap(NodeMap map) {
        disposeNodeMap(map);
    }

    public void disposeMap(NodeDataMap map) {
    }

    public void putData(Object key, Object value) {
        data.put(key, value);
    }

    public Object getData(Object key) {
        return data.get(key);
    }

    public void removeData(Object key) {
        data.remove(key);
    }

    /** Returns the data map stored under the key, or null. */
    public DataMap getDataMap(Object key) {
        Object value = data.get(key);
        // A value under the key that is not a DataMap reads as null, because putData and the map
        // methods share one store.
        return value instanceof DataMap ? (DataMap) value : null;
    }

    public void addDataMap(Object key, DataMap map) {
        // The same as setDataMap: an existing entry is replaced.
        data.put(key, map);
    }

    public void setDataMap(Object key, DataMap map) {
        data.put(key, map);
    }

    public void removeDataMap(Object key) {
        // Because the store is shared, this also removes plain data put under the key.
        data.remove(key);
    }
}
