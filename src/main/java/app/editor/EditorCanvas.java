package app.editor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

import app.reflect.Element;

/**
 * The editor's view of a graph: it paints the graph ({@link GraphRenderer}) at its scale from its
 * view point, then its drawables (overlays such as the magnifier's lens), and hands its mouse
 * events to its {@link ToolDispatcher}. Selections can be dropped on it.
 */
public class EditorCanvas extends JComponent implements EditorView, CursorHost, LayoutListener {
	private final List<Drawable> drawables = new ArrayList<>();
	private final List<GraphListener> graphListeners = new ArrayList<>();
	private final ToolDispatcher dispatcher = new ToolDispatcher();
	private final GraphRenderer renderer = new GraphRenderer();
	private LayoutGraph graph;
	private GraphModel model;
	private double scale = 1.0;
	// The graph point at the top left corner.
	private double viewX;
	private double viewY;

	public EditorCanvas() {
		setBackground(Color.WHITE);
		setOpaque(true);
		setPreferredSize(new Dimension(640, 480));
		// MoveTool is the only tool a new canvas has.
		dispatcher.addTool(new MoveTool());
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				dispatch(e);
			}

			public void mouseReleased(MouseEvent e) {
				dispatch(e);
			}

			public void mouseDragged(MouseEvent e) {
				dispatch(e);
			}

			public void mouseMoved(MouseEvent e) {
				dispatch(e);
			}

			public void mouseExited(MouseEvent e) {
				dispatch(e);
			}
		};
		// The same adapter serves both listener kinds, so presses, releases, drags, moves and
		// exits all reach dispatch.
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		// No drop target is made in a headless environment, where AWT cannot create one.
		if (!GraphicsEnvironment.isHeadless()) {
			new EditorDropTarget(this, new DropTargetAdapter() {
				public void drop(DropTargetDropEvent e) {
					dropSelection(e);
				}
			});
		}
	}

	public LayoutGraph getGraph() {
		return graph;
	}

	// Shows the graph; the graph listeners are told when it is another one.
	public void attach(LayoutGraph graph) {
		// Attaching the same graph again does nothing; a new GraphModel is made only for another
		// graph.
		if (this.graph == graph) {
			return;
		}
		this.graph = graph;
		this.model = graph == null ? null : new GraphModel(graph);
		if (graph != null) {
			graph.addLayoutListener(this);
			// The listeners are walked over a copy, so a listener may add listeners while it is
			// being told.
			for (GraphListener l : new ArrayList<>(graphListeners)) {
				l.onGraphChange(graph);
			}
		}
		repaint();
	}

	// The edge-routing model of the graph shown.
	public GraphModel getGraphModel() {
		return model;
	}

	void addGraphListener(GraphListener l) {
		graphListeners.add(l);
	}

	public ToolDispatcher getDispatcher() {
		return dispatcher;
	}

	public double scale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
		repaint();
	}

	// Centres the view on the graph point.
	public void setPosition(double x, double y) {
		// Subtracts half the view size in graph units. For example, width 640 at scale 2 puts
		// viewX 160 to the left of x.
		viewX = x - getWidth() / (2 * scale);
		viewY = y - getHeight() / (2 * scale);
		repaint();
	}

	public double toGraphX(int x) {
		// The inverse of draw's scale and translate: screen x 100 at scale 2 with viewX 10 gives
		// graph x 60.
		return viewX + x / scale;
	}

	public double toGraphY(int y) {
		return viewY + y / scale;
	}

	public void add(Drawable d) {
		drawables.add(d);
		repaint();
	}

	public void remove(Drawable d) {
		drawables.remove(d);
		repaint();
	}

	// A copy of the drawables, in painting order.
	public Collection<Drawable> drawables() {
		return new ArrayList<>(drawables);
	}

	public void updateFinished(LayoutGraph graph) {
		repaint();
	}

	protected void paintComponent(Graphics g) {
		draw((Graphics2D) g);
	}

	// Paints the background, the graph and the drawables into the graphics.
	public void draw(Graphics2D g) {
		// Draws on a copy so the scale and translation do not leak into the caller's graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Scale comes before translate, so the view point is given in graph units.
		g2.scale(scale, scale);
		g2.translate(-viewX, -viewY);
		if (graph != null) {
			renderer.paint(g2, graph, true);
		}
		// Drawables paint over the graph, in the same graph coordinates.
		for (Drawable d : drawables()) {
			d.paint(g2);
		}
		g2.dispose();
	}

	// A running tool gets every event; else the dispatcher takes the event if a tool lies under
	// the mouse. A press elsewhere clears the selection.
	private void dispatch(MouseEvent e) {
		// Without a graph, events are dropped and the cursor is left unchanged.
		if (graph == null) {
			return;
		}
		double x = toGraphX(e.getX());
		double y = toGraphY(e.getY());
		ToolEvent te = new ToolEvent(e, x, y);
		// A running tool takes every event, even one away from the tool, so a drag continues when
		// the mouse leaves it.
		for (Object t : dispatcher.getTools()) {
			if (((EditTool) t).isRunning()) {
				dispatcher.handleEvent(te);
				return;
			}
		}
		Dispatch d = dispatcher.begin(this, this, x, y, new EventInfo(e));
		if (d != null) {
			d.handleEvent(te);
			return;
		}
		// Nothing lies under the mouse, so the default cursor is restored; a press also clears the
		// whole selection.
		setCursor(Cursor.getDefaultCursor());
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			graph.deselect(graph.getSelection());
			repaint();
		}
	}

	// A dropped selection is selected in the graph shown.
	private void dropSelection(DropTargetDropEvent e) {
		// Only this program's own Selection flavor is accepted.
		if (graph == null || !e.isDataFlavorSupported(Flavors.objectFlavor())) {
			e.rejectDrop();
			return;
		}
		// The drop is accepted before it is read; if the read fails, the drop is reported as not
		// completed.
		e.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			Selection s = Selection.from(e.getTransferable());
			for (Element el : s.getElements()) {
				graph.setSelected(el, true);
			}
			e.dropComplete(true);
		} catch (IOException ex) {
			e.dropComplete(false);
		}
		repaint();
	}
}
