package app.editor;

import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.geom.Point;
import app.graph.CanvasContext;
import app.graph.SceneContext;
import app.graphlayout.BasicLayoutGraph;
import app.reflect.DataMap;
import app.reflect.EdgeList;
import app.reflect.Element;
import app.reflect.Node;
import app.reflect.NodeCursor;
import app.reflect.NodeCursor2;
import app.reflect.Vertex;
import app.reflect.VertexList;
import z.z.h.HierarchyHelper;

/**
 * The graph of the editor and of the layout stages: the graph structure plus a view per vertex
 * ({@link Item}) and per edge ({@link EdgeRealizer}), the selection, the render context and the
 * update nesting.
 */
public class LayoutGraph extends BasicLayoutGraph {
	/**
	 * All three are identity-based, so elements are matched by reference and never by equals.
	 */
	private final Map<Vertex, Item> items = new IdentityHashMap<>();
	private final Map<Node, EdgeRealizer> realizers = new IdentityHashMap<>();
	private final Set<Object> selection = Collections.newSetFromMap(new IdentityHashMap<>());
	private final List<LayoutListener> layoutListeners = new ArrayList<>();
	private SceneContext sceneContext;
	private URL defaultUrl;
	private int updateDepth;
	private Snapshot backup;

	// ---------------------------------------------------------------------
	// structure
	// ---------------------------------------------------------------------

	public void removeNode(Node edge) {
		// The edge's view and selection entry go with it, so a later getRealizer makes a fresh
		// view.
		super.removeNode(edge);
		realizers.remove(edge);
		selection.remove(edge);
	}

	public void removeVertex(Vertex v) {
		super.removeVertex(v);
		items.remove(v);
		selection.remove(v);
	}

	public void clear() {
		super.clear();
		items.clear();
		realizers.clear();
		selection.clear();
	}

	// ---------------------------------------------------------------------
	// views
	// ---------------------------------------------------------------------

	/** Returns the view of a vertex, created on first use. */
	public Item viewOf(Element element) {
		// An element that is not a Vertex makes the cast throw a ClassCastException.
		Vertex v = (Vertex) element;
		Item item = items.get(v);
		// Views are made on first use, so reading the view of any vertex adds an entry.
		if (item == null) {
			item = new Item();
			items.put(v, item);
		}
		return item;
	}

	/** Replaces the view of a vertex, e.g. by a {@link Group}. */
	public void setView(Element element, Item item) {
		// The old view's bounds and label are not carried over; the new item keeps its own.
		items.put((Vertex) element, item);
	}

	public Item getNodeView(Vertex v) {
		return viewOf(v);
	}

	/** Returns the upper-left corner of a vertex. */
	public Point positionOf(Element element) {
		Rectangle2D.Double b = viewOf(element).getBounds();
		// The point is a new object, so changing it does not move the vertex.
		return new Point(b.x, b.y);
	}

	/** Returns the view of an edge, created on first use. */
	public EdgeRealizer getRealizer(z.reflect.Edge edge) {
		Node e = (Node) edge;
		EdgeRealizer r = realizers.get(e);
		if (r == null) {
			r = new EdgeRealizer();
			realizers.put(e, r);
		}
		return r;
	}

	public EdgeView getEdgeView(Node edge) {
		return getRealizer(edge);
	}

	/** Returns the label text of an edge, "" when it has none. */
	public String getLabelText(Node edge) {
		String text = getRealizer(edge).getLabelText();
		return text == null ? "" : text;
	}

	/** Returns the view of an edge, which gives its color by {@link EdgeRealizer#toAwtColor()}. */
	public EdgeRealizer getNodeColor(Node edge) {
		return getRealizer(edge);
	}

	public byte getRoutingStyle(Node edge) {
		return getRealizer(edge).getRoutingStyle();
	}

	// ---------------------------------------------------------------------
	// selection
	// ---------------------------------------------------------------------

	private void select(Object o, boolean selected) {
		// One set holds vertices, edges, labels and bends alike.
		if (selected) selection.add(o);
		else selection.remove(o);
	}

	public boolean isSelected(z.reflect.Node node) {
		return selection.contains(node);
	}

	public boolean isSelected(z.reflect.Edge edge) {
		return selection.contains(edge);
	}

	public boolean isSelected(NodeLabel label) {
		return selection.contains(label);
	}

	public boolean isSelected(EdgeLabel label) {
		return selection.contains(label);
	}

	public boolean isSelected(Bend bend) {
		return selection.contains(bend);
	}

	public void setSelected(z.reflect.Node node, boolean selected) {
		select(node, selected);
	}

	public void setSelected(z.reflect.Edge edge, boolean selected) {
		select(edge, selected);
	}

	public void setSelected(NodeLabel label, boolean selected) {
		select(label, selected);
	}

	public void setSelected(EdgeLabel label, boolean selected) {
		select(label, selected);
	}

	public void setSelected(Bend bend, boolean selected) {
		select(bend, selected);
	}

	public void setSelected(Element element, boolean selected) {
		select(element, selected);
	}

	public boolean isNodeSelected(Vertex v) {
		return selection.contains(v);
	}

	public boolean isEdgeSelected(Node edge) {
		return selection.contains(edge);
	}

	/** Deselects the vertices of the cursor. */
	public void deselect(NodeCursor cursor) {
		// The cursor is read to its end and cannot be reused afterwards.
		for (; cursor.ok(); cursor.next()) {
			selection.remove(cursor.node());
		}
	}

	/** Returns whether the element is a selected vertex of this graph, which a delete removes. */
	public boolean isRemovable(Element element) {
		// Vertices of other graphs, and unselected ones, are never removable.
		return element instanceof Vertex && ((Vertex) element).getGraph() == this && selection.contains(element);
	}

	// ---------------------------------------------------------------------
	// cursors
	// ---------------------------------------------------------------------

	public NodeCursor elements() {
		return nodes();
	}

	/** Returns a cursor over the selected vertices, in graph order. */
	public NodeCursor selectedNodes() {
		// The list is built first, so the selection can be changed while the returned cursor is in
		// use.
		List<Vertex> list = new ArrayList<>();
		for (NodeCursor c = nodes(); c.ok(); c.next()) {
			if (selection.contains(c.node())) list.add(c.node());
		}
		return new VertexList(list);
	}

	public NodeCursor getSelection() {
		return selectedNodes();
	}

	public NodeCursor2 getNodeCursor() {
		return edges();
	}

	/** Returns a cursor over the selected edges, in graph order. */
	public NodeCursor2 selectedEdges() {
		List<Node> list = new ArrayList<>();
		for (NodeCursor2 c = edges(); c.ok(); c.next()) {
			if (selection.contains(c.edge())) list.add(c.edge());
		}
		return new EdgeList(list);
	}

	public NodeCursor2 getSelectedEdgeCursor() {
		return selectedEdges();
	}

	// ---------------------------------------------------------------------
	// data providers: the graph's data store
	// ---------------------------------------------------------------------

	public DataMap getDataProvider(Object key) {
		return getDataMap(key);
	}

	public void setDataProvider(Object key, DataMap map) {
		setDataMap(key, map);
	}

	public void addDataProvider(Object key, DataMap map) {
		addDataMap(key, map);
	}

	public void removeDataProvider(Object key) {
		removeDataMap(key);
	}

	// ---------------------------------------------------------------------
	// updates
	// ---------------------------------------------------------------------

	/** Starts a batch of changes; batches nest. */
	public void beginUpdate() {
		boolean first;
		synchronized (this) {
			// Only the change from depth 0 to 1 notifies the listeners, and they are called
			// outside the lock.
			first = updateDepth++ == 0;
		}
		if (first) {
			// The listener list is iterated over a copy, so a listener may add listeners during
			// the call.
			for (LayoutListener l : new ArrayList<>(layoutListeners)) l.updateStarted(this);
		}
	}

	/** Ends a batch of changes; the outermost end refreshes the views. */
	public void endUpdate() {
		boolean last;
		synchronized (this) {
			// An extra endUpdate at depth 0 keeps the depth at 0 but still counts as the last one,
			// so refresh and updateFinished run again.
			if (updateDepth > 0) updateDepth--;
			last = updateDepth == 0;
		}
		if (last) {
			// Runs after the depth is back at 0, because refresh does nothing while isUpdating is
			// true.
			refresh();
			for (LayoutListener l : new ArrayList<>(layoutListeners)) l.updateFinished(this);
		}
	}

	public void suspendUpdates() {
		beginUpdate();
	}

	public void resumeUpdates() {
		endUpdate();
	}

	/** Returns whether a batch of changes is open. */
	public synchronized boolean isUpdating() {
		return updateDepth > 0;
	}

	/** Keeps the current geometry and labels, so that {@link #restoreBackup()} can undo a change. */
	public void backup() {
		// Only one backup is kept, and a new one replaces it.
		backup = takeSnapshot();
	}

	public void prepareLayout() {
		backup();
	}

	/** Restores the state of the last {@link #backup()}; returns false when there is none. */
	public boolean restoreBackup() {
		if (backup == null) return false;
		restoreSnapshot(backup);
		// Cleared after use, so a second restoreBackup without a new backup returns false.
		backup = null;
		return true;
	}

	public void notifyChanged() {
		refresh();
	}

	/** Repaints the view this graph is shown in, if any. */
	public void refresh() {
		// While a batch is open nothing is flushed; the outermost endUpdate flushes instead.
		if (sceneContext instanceof CanvasContext && !isUpdating()) {
			((CanvasContext) sceneContext).flush();
		}
	}

	// ---------------------------------------------------------------------
	// context
	// ---------------------------------------------------------------------

	public void setRenderContext(RenderContext context) {
		this.sceneContext = context;
	}

	public SceneContext getSceneContext() {
		return sceneContext;
	}

	public URL getDefaultUrl() {
		return defaultUrl;
	}

	public void setDefaultUrl(URL url) {
		this.defaultUrl = url;
	}

	/** Ends the target's drawing of this graph: the target lets go of it. */
	public void render(EditorCanvas target) {
		// A target showing another graph is left as it is.
		if (target.getGraph() == this) target.attach(null);
	}

	public void addLayoutListener(LayoutListener l) {
		// Adding a listener that is already registered has no effect, so it is not called twice.
		if (!layoutListeners.contains(l)) layoutListeners.add(l);
	}

	/**
	 * The vertices and edges of a graph at one time, in graph order: their views, geometry, labels,
	 * group parents and edge ends.
	 */
	public static final class Snapshot {
		/**
		 * These lists keep graph order, and restoreSnapshot uses that order to put elements back.
		 */
		private final List<Vertex> vertices = new ArrayList<>();
		private final List<Node> edges = new ArrayList<>();
		// The view of each vertex (Item) and edge (EdgeRealizer).
		private final Map<Object, Object> views = new IdentityHashMap<>();
		private final Map<Vertex, Rectangle2D.Double> bounds = new IdentityHashMap<>();
		private final Map<Vertex, String> nodeLabels = new IdentityHashMap<>();
		private final Map<Vertex, z.reflect.Node> parents = new IdentityHashMap<>();
		private final Set<Vertex> groups = Collections.newSetFromMap(new IdentityHashMap<>());
		private final Map<Node, Vertex> sources = new IdentityHashMap<>();
		private final Map<Node, Vertex> targets = new IdentityHashMap<>();
		private final Map<Node, double[]> bends = new IdentityHashMap<>();
		private final Map<Node, String> edgeLabels = new IdentityHashMap<>();

		/** Whether the other snapshot holds the same state, i.e. nothing changed in between. */
		public boolean sameAs(Snapshot o) {
			// The identity maps compare their values by identity: views, parents and ends.
			if (!vertices.equals(o.vertices) || !edges.equals(o.edges) || !views.equals(o.views)
					|| !parents.equals(o.parents) || !groups.equals(o.groups) || !sources.equals(o.sources)
					|| !targets.equals(o.targets)) return false;
			// Bounds and bend arrays are compared by value; labels may be null, so Objects.equals
			// is used.
			for (Vertex v : vertices) {
				if (!bounds.get(v).equals(o.bounds.get(v))
						|| !Objects.equals(nodeLabels.get(v), o.nodeLabels.get(v))) return false;
			}
			for (Node e : edges) {
				if (!Arrays.equals(bends.get(e), o.bends.get(e))
						|| !Objects.equals(edgeLabels.get(e), o.edgeLabels.get(e))) return false;
			}
			return true;
		}
	}

	public Snapshot takeSnapshot() {
		Snapshot s = new Snapshot();
		HierarchyHelper h = HierarchyHelper.forGraph(this);
		for (NodeCursor c = nodes(); c.ok(); c.next()) {
			// Taking a snapshot creates any missing vertex views through viewOf.
			Item item = viewOf(c.node());
			s.vertices.add(c.node());
			s.views.put(c.node(), item);
			// Cloned so that the snapshot does not follow later moves of the vertex.
			s.bounds.put(c.node(), (Rectangle2D.Double) item.getBounds().clone());
			s.nodeLabels.put(c.node(), item.getLabelText());
			// Without a hierarchy helper, parents and groups stay empty.
			if (h != null) {
				s.parents.put(c.node(), h.getParentNode(c.node()));
				if (h.isGroupNode(c.node())) s.groups.add(c.node());
			}
		}
		for (NodeCursor2 c = edges(); c.ok(); c.next()) {
			EdgeRealizer r = getRealizer(c.edge());
			// Bends are stored flat as x,y pairs, for example 3 bends give 6 values: x0, y0, x1,
			// y1, x2, y2.
			double[] xy = new double[2 * r.bendCount()];
			int i = 0;
			for (BendCursor bc = r.bends(); bc.ok(); bc.next()) {
				xy[i++] = bc.bend().getX();
				xy[i++] = bc.bend().getY();
			}
			s.edges.add(c.edge());
			s.views.put(c.edge(), r);
			s.sources.put(c.edge(), c.edge().source());
			s.targets.put(c.edge(), c.edge().target());
			s.bends.put(c.edge(), xy);
			s.edgeLabels.put(c.edge(), r.getLabelText());
		}
		return s;
	}

	/**
	 * Restores the state of the snapshot: elements added since are removed, removed ones are put
	 * back, and all get their views, geometry, labels, group parents and edge ends back.
	 */
	public void restoreSnapshot(Snapshot s) {
		// Edges that are not in the snapshot are removed through this class, so their views and
		// selection entries go too.
		for (NodeCursor2 c = edges(); c.ok(); c.next()) {
			if (!s.bends.containsKey(c.edge())) removeNode(c.edge());
		}
		for (NodeCursor c = nodes(); c.ok(); c.next()) {
			if (!s.bounds.containsKey(c.node())) removeVertex(c.node());
		}
		HierarchyHelper h = HierarchyHelper.forGraph(this);
		// Vertices are restored before edges so that the ends of each edge exist.
		for (int i = 0; i < s.vertices.size(); i++) {
			Vertex v = s.vertices.get(i);
			restoreVertex(v, i);
			// The view is put back before the bounds and label are set, so they land on the
			// snapshot's view object.
			setView(v, (Item) s.views.get(v));
			viewOf(v).setBounds(s.bounds.get(v));
			// A null label text removes the label.
			viewOf(v).setLabelText(s.nodeLabels.get(v));
			if (h != null) {
				h.setGroupNode(v, s.groups.contains(v));
				h.setParentNode(v, s.parents.get(v));
			}
		}
		for (int i = 0; i < s.edges.size(); i++) {
			Node e = s.edges.get(i);
			restoreEdge(e, s.sources.get(e), s.targets.get(e), i);
			// Put back before getRealizer, so that it returns the snapshot's view and does not
			// make a new one.
			realizers.put(e, (EdgeRealizer) s.views.get(e));
			double[] xy = s.bends.get(e);
			EdgeRealizer r = getRealizer(e);
			r.clearBends();
			// Reads x,y pairs; a trailing odd value would be skipped.
			for (int j = 0; j + 1 < xy.length; j += 2) r.addBend(xy[j], xy[j + 1]);
			r.setLabelText(s.edgeLabels.get(e));
		}
	}
}
