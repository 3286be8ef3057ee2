package app.editor;

import app.reflect.Graph;

/**
 * Told when an editor canvas shows another graph.
 */
interface GraphListener {
	/**
	 * Not called when the canvas is attached to null or to the graph it already shows.
	 */
	void onGraphChange(Graph graph);
}
