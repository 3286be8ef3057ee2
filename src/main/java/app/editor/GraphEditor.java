package app.editor;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

import app.reflect.Graph;
import app.reflect.Node;

/**
 * The graph editor: a canvas showing the graph, with its commands, undo history and magnifier,
 * and the removal of edge fragments from graphs.
 */
public class GraphEditor {
	private final EditorCanvas canvas = new EditorCanvas();
	private final History history = new History();
	private final Commands commands = new Commands(canvas);
	private final Magnifier magnifier = new Magnifier(canvas);
	private final Map<Graph, RemovalFilter> removalFilters = new IdentityHashMap<>();

	public GraphEditor(LayoutGraph graph) {
		// Registered before attach, so the history hears about the first graph.
		canvas.addGraphListener(history.getElementListener());
		canvas.attach(graph);
		bind(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), commands.getDeleteAction());
		bind(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), history.getUndoAction());
		bind(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), history.getRedoAction());
	}

	private void bind(KeyStroke key, Action action) {
		// WHEN_IN_FOCUSED_WINDOW makes the keys work while any component of the window has focus.
		InputMap in = canvas.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// The action's name is the key that links the input map to the action map. Two actions
		// with the same name would share one entry.
		in.put(key, action.getValue(Action.NAME));
		canvas.getActionMap().put(action.getValue(Action.NAME), action);
	}

	public EditorCanvas getCanvas() {
		return canvas;
	}

	public Magnifier getMagnifier() {
		return magnifier;
	}

	History getHistory() {
		return history;
	}

	Commands getCommands() {
		return commands;
	}

	// The Edit menu: undo, redo, delete, copy, select all, the alignments and the magnifier.
	public JMenuBar createMenuBar() {
		JMenu edit = new JMenu("Edit");
		edit.add(history.getUndoAction());
		edit.add(history.getRedoAction());
		edit.addSeparator();
		edit.add(commands.getDeleteAction());
		edit.add(new AbstractAction("Copy") {
			public void actionPerformed(ActionEvent e) {
				new Selection(canvas.getGraph()).copyTo(canvas.getToolkit().getSystemClipboard());
			}
		});
		edit.add(new AbstractAction("Select All") {
			public void actionPerformed(ActionEvent e) {
				SelectionUtils.selectAll(canvas.getGraph());
				canvas.repaint();
			}
		});
		edit.addSeparator();
		for (Action a : commands.getAlignActions()) {
			edit.add(a);
		}
		edit.addSeparator();
		edit.add(new AbstractAction("Magnifier") {
			public void actionPerformed(ActionEvent e) {
				// Each choice toggles the magnifier's visibility.
				magnifier.setVisible(!magnifier.isVisible());
			}
		});
		JMenuBar bar = new JMenuBar();
		bar.add(edit);
		return bar;
	}

	// A removal tool for the given edges of the graph.
	GraphFragment createRemovalTool(Graph graph, Node... edges) {
		// The edges are added in the order given.
		RemovalTool tool = new RemovalTool(this, graph);
		for (Node e : edges) {
			tool.addNode(e);
		}
		return tool;
	}

	// Sets which edges a removal takes out of the graph; null takes all.
	void setRemovalFilter(Graph graph, RemovalFilter filter) {
		// Keyed by identity, so equal but distinct graphs keep separate filters.
		removalFilters.put(graph, filter);
	}

	static RemovalFilter removalFilterOf(GraphEditor owner, Graph graph) {
		// A graph without an entry also yields null, the same as an explicit null filter.
		return owner.removalFilters.get(graph);
	}

	// The edge of the graph that stands for the fragment's edge taken from origin: the same edge
	// while it is in the graph, else an edge of the graph between the same vertices; null if none.
	static Node targetNode(GraphEditor owner, Graph origin, Node node, Graph graph) {
		// In the same graph, the edge stands for itself.
		if (node.getGraph() == graph) {
			return node;
		}
		for (app.reflect.NodeCursor2 c = graph.edges(); c.ok(); c.next()) {
			Node e = c.edge();
			// Matches by the index of source and target, not by identity. Among parallel edges,
			// the first in the graph's edge order wins.
			if (e.source().index() == node.source().index() && e.target().index() == node.target().index()) {
				return e;
			}
		}
		return null;
	}
}
