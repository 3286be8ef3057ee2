package app.editor;

import app.reflect.Graph;

/**
 * A part of a graph (some of its edges) that can be applied to graphs.
 */
interface GraphFragment {
	// Applies this fragment to the target and returns the fragment of what it changed there.
	GraphFragment createChild(Graph target);

	// Applies this fragment to the target.
	void removeFrom(Graph target);
}
