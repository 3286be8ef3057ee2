package app.editor;

import java.awt.Component;

/**
 * The editor's state that actions work on: the view currently shown.
 */
public class EditorContext {
	/**
	 * Null until it is set, so actions must handle having no current view.
	 */
	private GraphView currentView;

	public GraphView getCurrentView() {
		return currentView;
	}

	public void setCurrentView(GraphView view) {
		currentView = view;
	}

	/**
	 * A graph shown on a canvas component.
	 */
	public static class GraphView {
		private final LayoutGraph graph;
		/**
		 * Any component, not necessarily an EditorCanvas.
		 */
		private final Component canvas;

		public GraphView(LayoutGraph graph, Component canvas) {
			this.graph = graph;
			this.canvas = canvas;
		}

		public LayoutGraph getGraph() {
			return graph;
		}

		public Component getCanvasComponent() {
			return canvas;
		}
	}
}
