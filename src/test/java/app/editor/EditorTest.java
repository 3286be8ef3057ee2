/*
 * Exercises the graph editor against a LayoutGraph: alignment, deletion and undo/redo, mouse tool
 * dispatch, point editing, removal tools, selection utilities, configuration and router
 * registries, magnifier painting, drawables, clipboard transfer, path segments, reachability
 * pruning and factories. Small helpers create vertices with view bounds, select them, fire actions
 * and mouse events, and paint a canvas into an image that tests sample pixel by pixel. JUnit makes
 * a new instance for each test, so every test starts with an empty graph.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.junit.jupiter.api.Test;

import app.editor.hierarchy.Hierarchy;
import app.factory.GraphFactory;
import app.geom.Point;
import app.reflect.Graph;
import app.reflect.Node;
import app.reflect.Vertex;
import z.reflect.NodeList;
import z.z.h.HierarchyHelper;

class EditorTest {
	/**
	 * Every test builds its vertices and edges here, and all the helpers below work on it.
	 */
	private final LayoutGraph graph = new LayoutGraph();

	/**
	 * x and y are the top-left corner of the vertex's view; w and h are its size.
	 */
	private Vertex vertex(double x, double y, double w, double h) {
		Vertex v = graph.createVertex();
		graph.viewOf(v).setBounds(new Rectangle2D.Double(x, y, w, h));
		return v;
	}

	private void select(Vertex... vs) {
		for (Vertex v : vs) {
			// The cast chooses the node overload of setSelected.
			graph.setSelected((z.reflect.Node) v, true);
		}
	}

	private static void run(Action a, Object source) {
		// Actions receive an ACTION_PERFORMED event with an empty command and the given source.
		a.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
	}

	private static BufferedImage paint(EditorCanvas canvas) {
		// The image takes the canvas size, so the canvas must be sized first; a zero width or
		// height makes the BufferedImage constructor throw.
		BufferedImage img = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		canvas.draw(g);
		g.dispose();
		return img;
	}

	private static void mouse(EditorCanvas canvas, int id, int x, int y) {
		// Events carry time 0, no modifiers, one click and the left button, and go through the
		// canvas's normal dispatch.
		canvas.dispatchEvent(new MouseEvent(canvas, id, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void alignActionsMoveTheSelectionToACommonLine() {
		// a spans x 10..40 and y 0..30; b spans x 50..60 and y 100..110; c stays unselected as a
		// control.
		Vertex a = vertex(10, 0, 30, 30);
		Vertex b = vertex(50, 100, 10, 10);
		Vertex c = vertex(0, 0, 10, 10);
		select(a, b);
		EditorCanvas canvas = new EditorCanvas();
		canvas.attach(graph);
		List<Action> align = new Commands(canvas).getAlignActions();

		// Left alignment moves each selected vertex to the smallest left edge, 10, and leaves c at
		// 0.
		run(align.get(0), canvas); // left
		assertEquals(10, graph.viewOf(a).getX());
		assertEquals(10, graph.viewOf(b).getX());
		assertEquals(0, graph.viewOf(c).getX());
		// The centre of y 0..110 is 55, so a (height 30) goes to 40 and b (height 10) to 50.
		run(align.get(4), canvas); // middle: the centre line of both, y 0..110
		assertEquals(40, graph.viewOf(a).getY());
		assertEquals(50, graph.viewOf(b).getY());
	}

	@Test
	void deleteRemovesTheSelectionUnwrapsGroupsAndRestoresTheSelection() {
		// parent groups a, and a's view is a group holding a locked inner group and an item, so
		// deletion has to unwrap it.
		Vertex parent = vertex(0, 0, 200, 200);
		Vertex a = vertex(20, 30, 40, 40);
		Vertex b = vertex(100, 100, 10, 10);
		HierarchyHelper.install(graph).setParentNode(a, parent);
		Group parentView = new Group();
		graph.setView(parent, parentView);
		Group inner = new Group();
		inner.setLocked(true);
		Group aView = new Group(inner, new Item());
		aView.setBounds(new Rectangle2D.Double(20, 30, 40, 40));
		graph.setView(a, aView);
		EditorCanvas canvas = new EditorCanvas();
		canvas.attach(graph);

		// The action is run first with an empty selection, then with a selected.
		SelectAction delete = new SelectAction(canvas);
		run(delete, this);
		assertEquals(3, graph.nodeCount()); // nothing selected: nothing changes

		select(a);
		run(delete, this);
		// After the delete, a is out of the graph and out of its group. Its view keeps only the
		// inner group, now unlocked, with bounds shrunk to size zero at 20,30, and a is selected
		// again.
		assertEquals(2, graph.nodeCount());
		assertNull(a.getGraph());
		assertSame(b.getGraph(), graph);
		assertNull(Hierarchy.of(graph).parentOf(a));
		assertTrue(parentView.isExpanded()); // collapsed only while deleting
		assertEquals(1, aView.getChildCount());
		assertSame(inner, aView.getChild(0));
		assertFalse(inner.isLocked());
		assertEquals(new Rectangle2D.Double(20, 30, 0, 0), aView.getBounds());
		assertTrue(graph.isSelected((z.reflect.Node) a)); // the old selection, re-selected
	}

	@Test
	void undoRevertsAnEditAndRedoRepeatsIt() {
		assertEquals(40, new UndoHistory().size());
		Vertex a = vertex(10, 0, 10, 10);
		Vertex b = vertex(50, 0, 10, 10);
		select(a, b);
		GraphEditor editor = new GraphEditor(graph);
		History history = editor.getHistory();
		Action redo = history.getRedoAction();
		assertFalse(redo.isEnabled());

		// Right alignment uses the largest right edge, 60 from b, so a (width 10) moves from x 10
		// to 50.
		run(editor.getCommands().getAlignActions().get(2), editor.getCanvas()); // right
		assertEquals(50, graph.viewOf(a).getX());
		assertTrue(history.getUndoAction().isEnabled());
		assertFalse(redo.isEnabled());

		// Undo enables redo; running redo repeats the move and disables redo again.
		run(history.getUndoAction(), this);
		assertEquals(10, graph.viewOf(a).getX());
		assertTrue(redo.isEnabled());
		run(redo, this);
		assertEquals(50, graph.viewOf(a).getX());
		assertFalse(redo.isEnabled());
	}

	@Test
	void undoBringsDeletedElementsBackAndRedoDeletesThemAgain() {
		// a lies in b and is the target of edge b->a with one bend, so undoing the delete has to
		// restore position, label, parent, edge and bend.
		Vertex a = vertex(10, 20, 30, 40);
		Vertex b = vertex(50, 0, 10, 10);
		graph.viewOf(a).setLabelText("a");
		HierarchyHelper.install(graph).setParentNode(a, b);
		Node ba = graph.createEdge(b, a);
		graph.getRealizer(ba).addBend(5, 5);
		select(a);
		GraphEditor editor = new GraphEditor(graph);
		History history = editor.getHistory();

		// Deleting a also removes its edge, leaving no edges.
		run(editor.getCommands().getDeleteAction(), editor.getCanvas());
		assertEquals(0, graph.edgeCount());
		// Undo brings back the same vertex and edge objects, with a again first in vertex order.
		run(history.getUndoAction(), this);
		assertSame(a, graph.getVertex(0));
		assertEquals(new Rectangle2D.Double(10, 20, 30, 40), graph.viewOf(a).getBounds());
		assertEquals("a", graph.viewOf(a).getLabelText());
		assertSame(b, Hierarchy.of(graph).parentOf(a));
		assertSame(ba, graph.getEdge(0));
		assertSame(a, ba.target());
		assertEquals(1, graph.getRealizer(ba).bendCount());
		run(history.getRedoAction(), this);
		assertNull(a.getGraph());
		assertEquals(0, graph.edgeCount());
	}

	@Test
	void aDeleteOfNothingLeavesUndoOff() {
		vertex(0, 0, 10, 10);
		GraphEditor editor = new GraphEditor(graph);
		// With no selection nothing is deleted, and no undo entry appears.
		run(editor.getCommands().getDeleteAction(), editor.getCanvas());
		assertFalse(editor.getHistory().getUndoAction().isEnabled());
	}

	@Test
	void toolDispatcherHandsTheMouseToTheMoveTool() {
		// The vertex covers 100..140 on both axes of a 400 by 300 canvas.
		Vertex a = vertex(100, 100, 40, 40);
		EditorCanvas canvas = new EditorCanvas();
		canvas.setSize(400, 300);
		canvas.attach(graph);

		// Hovering over the vertex shows the move cursor; empty space gives the default one.
		mouse(canvas, MouseEvent.MOUSE_MOVED, 120, 120);
		assertEquals(Cursor.MOVE_CURSOR, canvas.getCursor().getType());
		mouse(canvas, MouseEvent.MOUSE_MOVED, 10, 10);
		assertEquals(Cursor.DEFAULT_CURSOR, canvas.getCursor().getType());

		// Pressing on the vertex selects it.
		mouse(canvas, MouseEvent.MOUSE_PRESSED, 120, 120);
		assertTrue(graph.isSelected((z.reflect.Node) a));
		// The drag moves by 180 right and 5 down, so the 40 by 40 vertex ends at 280,105.
		mouse(canvas, MouseEvent.MOUSE_DRAGGED, 300, 125); // far off the vertex: the tool keeps the events
		mouse(canvas, MouseEvent.MOUSE_RELEASED, 300, 125);
		assertEquals(new Rectangle2D.Double(280, 105, 40, 40), graph.viewOf(a).getBounds());
		// The first registered tool is the edit tool; after the release it has stopped and holds
		// no view.
		EditTool tool = (EditTool) canvas.getDispatcher().getTools().iterator().next();
		assertFalse(tool.isRunning());
		assertNull(tool.getView()); // the dispatcher was reset

		mouse(canvas, MouseEvent.MOUSE_MOVED, 300, 125);
		// Leaving the canvas restores the default cursor.
		mouse(canvas, MouseEvent.MOUSE_EXITED, 300, 125);
		assertEquals(Cursor.DEFAULT_CURSOR, canvas.getCursor().getType());
	}

	@Test
	void pointToolInsertsPlacesAndRemovesPoints() {
		View view = new View();
		PointList points = view.getPoints();
		// The list starts with two points 100 apart on the x axis.
		app.editor.Vertex p0 = view.createVertex(0, 0);
		app.editor.Vertex p1 = view.createVertex(100, 0);
		points.add(p0);
		points.add(p1);
		PointTool tool = new PointTool();

		// The last argument puts the new point before p1 (0) or after it (1).
		app.editor.Vertex before = tool.insert(view, points, 50, 0, p1, 0);
		app.editor.Vertex after = tool.insert(view, points, 150, 0, p1, 1);
		assertEquals(Arrays.asList(p0, before, p1, after), Arrays.asList(points.get(0), points.get(1), points.get(2), points.get(3)));
		// The view bounds cover every point: x 0..150, and height 0 because all points lie on y 0.
		assertEquals(new Rectangle2D.Double(0, 0, 150, 0), view.getBounds());

		// 51,1 is near the point at 50,0, which is second in the list.
		app.editor.Vertex placed = tool.place(view, points, 51, 1); // on the second point: inserted after it
		assertSame(placed, points.get(2));
		// A placement away from the polyline makes a point that is not in the list.
		app.editor.Vertex free = tool.place(view, points, 70, 70);
		assertEquals(-1, points.indexOf(free));

		// Removing the point at 150 leaves four points; the width drops to 100, and the placed
		// point's y of 1 gives height 1.
		tool.remove(view, points, after);
		assertEquals(4, points.size());
		assertEquals(new Rectangle2D.Double(0, 0, 100, 1), view.getBounds());
	}

	@Test
	void removalToolRemovesTheFragmentsEdgesAndRecordsThem() {
		Vertex a = vertex(0, 0, 10, 10);
		Vertex b = vertex(50, 0, 10, 10);
		Node ab = graph.createEdge(a, b);
		Node ba = graph.createEdge(b, a);
		GraphEditor editor = new GraphEditor(graph);
		// The tool covers both edges between a and b.
		GraphFragment tool = editor.createRemovalTool(graph, ab, ba);

		LayoutGraph copy = new LayoutGraph();
		// The copy has its own edges; removeFrom finds the ones matching ab and ba.
		new ElementFactory().copy(graph, copy);
		tool.removeFrom(copy); // the copy's matching edges
		assertEquals(0, copy.edgeCount());

		// The filter rejects ba, so the child tool removes only ab from graph and records that one
		// edge.
		editor.setRemovalFilter(graph, n -> n != ba);
		RemovalTool child = (RemovalTool) tool.createChild(graph);
		assertEquals(1, graph.edgeCount());
		assertSame(ba, graph.getEdge(0));
		assertEquals(1, child.size());
	}

	@Test
	void selectionUtilsSelectAndQueryTheSelection() {
		Vertex a = vertex(0, 0, 10, 10);
		Vertex b = vertex(50, 0, 10, 10);
		// a has a self-loop with a bend at -5,-5 and an edge to b with a bend at 30,30.
		Node loop = graph.createEdge(a, a);
		Bend loopBend = graph.getRealizer(loop).addBend(-5, -5);
		Node ab = graph.createEdge(a, b);
		Bend abBend = graph.getRealizer(ab).addBend(30, 30);

		// After selectAll, the self-loop's bend is selected but the bend of ab is not.
		SelectionUtils.selectAll(graph);
		assertTrue(SelectionUtils.isSelectable(graph, b));
		assertTrue(graph.isSelected(loopBend));
		assertFalse(graph.isSelected(abBend));
		// Deselecting a also drops its loop's bend and leaves no edge selected.
		SelectionUtils.deselectNodeAndEdges(graph, a);
		assertFalse(graph.isSelected(loopBend));
		assertTrue(SelectionUtils.noEdgesSelected(graph));

		// With only ab selected, the node map gives a FALSE, while the edge and node-and-edge maps
		// report ab; b is still selected from selectAll.
		SelectionUtils.setSelectedItem(graph, ab, true);
		assertEquals(Boolean.FALSE, SelectionUtils.createNodeSelection(graph).get(a));
		assertTrue(SelectionUtils.createEdgeSelection(graph).getBool(ab));
		assertTrue(SelectionUtils.createNodeEdgeSelection(graph).getBool(b));
		assertTrue(SelectionUtils.createNodeEdgeSelection(graph).getBool(ab));
	}

	@Test
	void selectConnectedCollectsAroundSelectedGroups() {
		// outer contains group, which contains a and b; a and b are joined by an edge with one
		// bend.
		Vertex outer = vertex(0, 0, 300, 300);
		Vertex group = vertex(10, 10, 200, 200);
		Vertex a = vertex(20, 20, 10, 10);
		Vertex b = vertex(60, 20, 10, 10);
		HierarchyHelper h = HierarchyHelper.install(graph);
		h.setParentNode(group, outer);
		h.setParentNode(a, group);
		h.setParentNode(b, group);
		Bend bend = graph.getRealizer(graph.createEdge(a, b)).addBend(40, 40);
		select(group, a);

		NodeList high = new NodeList();
		NodeList low = new NodeList();
		BendList critical = new BendList();
		// With group and a selected, the three lists come out as b, outer and the edge's bend.
		SelectionUtils.selectConnected(graph, high, low, critical);
		assertEquals(Arrays.asList(b), high);
		assertEquals(Arrays.asList(outer), low);
		assertEquals(Arrays.asList(bend), new ArrayList<>(critical));
	}

	@Test
	void registriesApplyNamedConfigurationsAndContexts() {
		NodeRealizerRegistry realizers = GenericNodeRealizer.getRegistry();
		GenericNodeRealizer realizer = new GenericNodeRealizer(null);
		// A new realizer starts with the configuration named DEFAULT.
		assertEquals("DEFAULT", realizer.getConfigurationName());
		List<String> log = new ArrayList<>();
		Map parts = realizers.createMap();
		// The part stored under S9.class logs the realizer's configuration name and validity when
		// it is called.
		parts.put(S9.class, (S9) r -> log.add(r.getConfigurationName() + " valid=" + r.isValid()));
		realizers.putConfiguration("round", parts);
		// Applying round calls the part once, after the name is set and while the realizer is
		// valid.
		realizers.setConfiguration(realizer, "round");
		assertEquals(Arrays.asList("round valid=true"), log);
		assertSame(parts.get(S9.class), realizers.getRealizerPart("round", S9.class));
		// An unknown name throws, with the name quoted in the message.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> realizers.setConfiguration(realizer, "square"));
		assertEquals("Given configuration for GenericNodeRealizer does not exist: \"square\"", e.getMessage());

		RouterRegistry routers = GraphModel.getRouterRegistry();
		GraphModel model = new GraphModel(graph);
		// A new model starts in the DEFAULT router context.
		assertEquals("DEFAULT", model.getRouterContextName());
		Map handlers = routers.createDefaultMap();
		handlers.put(ContextListener.class, (ContextListener) m -> log.add("attached " + m.getRouterContextName()));
		routers.register("orthogonal", handlers);
		model.addPropertyChangeListener(ev -> log.add("changed " + ev.getNewValue()));
		// Attaching calls the context listener before the property change is fired, as the log
		// order shows.
		routers.attach(model, "orthogonal");
		assertEquals(Arrays.asList("round valid=true", "attached orthogonal", "changed orthogonal"), log);
		assertThrows(IllegalArgumentException.class, () -> routers.attach(model, "none"));
		// With only BendHandler missing, register names it; once PathCalculator is gone too it
		// names PathCalculator, so that check comes first.
		handlers.remove(BendHandler.class);
		assertEquals("Need BendHandler instance!",
				assertThrows(IllegalArgumentException.class, () -> routers.register("x", handlers)).getMessage());
		handlers.remove(PathCalculator.class);
		assertEquals("Need PathCalculator instance!",
				assertThrows(IllegalArgumentException.class, () -> routers.register("x", handlers)).getMessage());
	}

	@Test
	void magnifierPaintsTheGraphZoomedInItsLens() {
		Vertex a = vertex(100, 100, 30, 30);
		graph.viewOf(a).setFillColor(Color.RED);
		EditorCanvas canvas = new EditorCanvas();
		canvas.setSize(400, 300);
		canvas.attach(graph);
		// On a plain paint, the pixel at 136,115 lies past the red vertex's right edge at 130.
		assertEquals(Color.WHITE.getRGB(), paint(canvas).getRGB(136, 115)); // right of the vertex

		Magnifier magnifier = new Magnifier(canvas);
		magnifier.setVisible(true);
		magnifier.setCenter(new Point(115, 115));
		paint(canvas); // the lens puts itself on top first
		// With the lens centred at 115,115, the pixel 21 to the right maps to graph x 125.5, a
		// zoom of 2, which falls inside the vertex.
		assertEquals(Color.RED.getRGB(), paint(canvas).getRGB(136, 115)); // zoomed: graph x 125.5
		assertEquals(Color.WHITE.getRGB(), paint(canvas).getRGB(136, 115)); // every other paint
		// With this client property set, the next paint shows the lens again.
		canvas.putClientProperty("MagnifierViewMode.noDoubleBuffering", Boolean.TRUE);
		assertEquals(Color.RED.getRGB(), paint(canvas).getRGB(136, 115));
	}

	@Test
	void arrowLineAndRectangleDrawablePaintAndReportTheirBounds() {
		ArrowLine line = new ArrowLine(0, 0, 30, 0);
		// The bounds reach 12 past each end of the 30-long line and 2 to each side: x -12..42, y
		// -2..2.
		assertEquals(new Rectangle(-12, -2, 54, 4), line.getBounds());
		line.addShape(new Point(10, 10));
		// A shape at 10,10 stretches the bottom to y 15, giving height 17.
		assertEquals(new Rectangle(-12, -2, 54, 17), line.getBounds());
		BufferedImage img = new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// Drawing is shifted by 15,5, so image pixel 53,5 is line point 38,0, and pixel 47,15 is
		// point 32,10 on the rectangle's top edge.
		g.translate(15, 5);
		line.paint(g);
		new RectangleRenderer(Color.BLUE).drawableOf(new Rectangle2D.Double(30, 10, 10, 10)).paint(g);
		g.dispose();
		assertEquals(Color.LIGHT_GRAY.getRGB(), img.getRGB(15 + 38, 5));
		assertEquals(Color.BLUE.getRGB(), img.getRGB(15 + 32, 5 + 10));
		// A 10 by 10 rectangle at 30,10 reports bounds one pixel larger on every side.
		assertEquals(new Rectangle(29, 9, 12, 12),
				new RectangleRenderer(Color.BLUE).drawableOf(new Rectangle2D.Double(30, 10, 10, 10)).getBounds());
	}

	@Test
	void selectionGoesOverTheClipboardAndDropsOnTheCanvas() throws Exception {
		Vertex a = vertex(0, 0, 10, 10);
		select(a);
		Selection s = new Selection(graph);
		Clipboard clipboard = new Clipboard("test");
		s.copyTo(clipboard);
		// The clipboard hands back the same Selection object.
		assertSame(s, Selection.from(clipboard.getContents(null)));
		// a receiver may ask with an equal flavor of its own
		assertSame(s, new ObjectTransferable(s).getTransferData(new DataFlavor(Selection.class, "Selection")));
		assertEquals(Arrays.asList(a), s.getElements());

		// Creating a drop target needs a display, so this last check is skipped on headless runs.
		assumeFalse(GraphicsEnvironment.isHeadless());
		assertTrue(new EditorCanvas().getDropTarget() instanceof EditorDropTarget);
	}

	@Test
	void segmentsAppendThemselvesAndExportTheirPoints() {
		// The quad ends at x 2 and the cubic at x 3; all y values stay 0.
		QuadSegment q = new QuadSegment();
		q.ctrlX = 1;
		q.endX = 2;
		CubicSegment c = new CubicSegment();
		c.ctrl1X = 1;
		c.ctrl2X = 2;
		c.endX = 3;
		GeneralPath p = new GeneralPath();
		p.moveTo(0f, 0f);
		q.appendTo(p);
		c.appendTo(p);
		double[] coords = new double[6];
		PathIterator it = p.getPathIterator(null);
		// The first segment is the moveTo; the next two are the appended quad and cubic, and
		// coords[4] is the cubic's end x.
		it.next();
		assertEquals(PathIterator.SEG_QUADTO, it.currentSegment(coords));
		it.next();
		assertEquals(PathIterator.SEG_CUBICTO, it.currentSegment(coords));
		assertEquals(3, coords[4]);

		// getCoords returns the point count, filling 4 values for the quad and 6 for the cubic.
		assertEquals(q.pointCount(), q.getCoords(new double[4]));
		double[] d = new double[6];
		assertEquals(c.pointCount(), c.getCoords(d));
		assertEquals(3, d[4]);
	}

	@Test
	void prunerReachesTheVisibleElementsOnce() {
		Vertex a = vertex(0, 0, 1, 1);
		Vertex b = vertex(0, 0, 1, 1);
		Vertex c = vertex(0, 0, 1, 1);
		Vertex d = vertex(0, 0, 1, 1);
		Vertex e = vertex(0, 0, 1, 1);
		// Two paths lead from a to d, and the edge to e is hidden.
		graph.createEdge(a, b);
		graph.createEdge(a, c);
		graph.createEdge(b, d);
		graph.createEdge(c, d);
		graph.createEdge(a, e).setHidden(true);
		// The timeout stops the test if the walk loops; d appears once, and e, behind the hidden
		// edge, not at all.
		List<?> found = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> new Pruner().reachable(a));
		assertEquals(Arrays.asList(a, b, c, d), found);
	}

	@Test
	void factoriesAndDelegatesForwardTheirWork() {
		Graph made = new Graph();
		ElementFactory inner = new ElementFactory() {
			public Graph createGraph() {
				return made;
			}
		};
		// with(inner) hands createGraph to inner, while the element and edge calls act on the
		// graph passed in.
		GraphFactory f = new ElementFactory().with(inner);
		assertSame(made, f.createGraph());
		Vertex a = (Vertex) f.createElement(graph, null);
		Vertex b = (Vertex) f.createElement(graph, a);
		f.createNode(graph, a, b, null);
		assertEquals(1, graph.edgeCount());
		LayoutGraph copy = new LayoutGraph();
		Map<Object, Object> vertices = new HashMap<>();
		// The first map receives each original vertex mapped to its copy, which belongs to copy.
		f.copy(graph, copy, vertices, new HashMap<>());
		assertEquals(2, copy.nodeCount());
		assertEquals(1, copy.edgeCount());
		assertSame(copy, ((Vertex) vertices.get(b)).getGraph());

		Item item = graph.viewOf(a);
		item.setBounds(new Rectangle2D.Double(10, 5, 20, 20));
		// The anchor at 14,8 is 4,3 from the item's corner at 10,5; after the move to 20,10 it
		// resolves to 24,13.
		Anchor anchor = AnchorFactory.OFFSET.anchorOf(item, new Point(14, 8));
		item.setBounds(new Rectangle2D.Double(20, 10, 20, 20));
		assertEquals(new Point(24, 13), AnchorFactory.OFFSET.resolve(new Context(item), anchor));

		item.setFillColor(Color.GREEN);
		BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// Pixel 30,20 lies inside the item at x 20..40, y 10..30, so the fill colour shows there.
		new Shaper().getRenderer().render(g, 0, item);
		g.dispose();
		assertEquals(Color.GREEN.getRGB(), img.getRGB(30, 20));

		// group holds a, sub and c, and sub holds d; b lies in no group.
		Vertex group = vertex(0, 0, 1, 1);
		Vertex sub = vertex(0, 0, 1, 1);
		Vertex c = vertex(0, 0, 1, 1);
		Vertex d = vertex(0, 0, 1, 1);
		HierarchyHelper h = HierarchyHelper.install(graph);
		h.setParentNode(a, group);
		h.setParentNode(sub, group);
		h.setParentNode(c, group);
		h.setParentNode(d, sub);
		List<Object> out = new ArrayList<>();
		// With these arguments, the walk from group and b yields a, sub and d.
		CollectionSetFactory.applyToCollection(h, Arrays.asList(group, b), (byte) 1, 3, false,
				CollectionSetFactory.wrapCollection(out));
		assertEquals(Arrays.asList(a, sub, d), out);
		out.clear();
		// With these settings it yields group itself first, then its direct members a, sub and c,
		// without d.
		CollectionSetFactory.applyToCollection(h, Arrays.asList(group), (byte) 0, 10, true,
				CollectionSetFactory.wrapCollection(out));
		assertEquals(Arrays.asList(group, a, sub, c), out);
	}
}
