package app.editor;

import java.awt.BasicStroke;

/**
 * The view of an edge. {@link EdgeRealizer} is its implementation.
 */
public interface EdgeView {
	/**
	 * EdgeRealizer starts with a 1-wide BasicStroke and NONE at both ends.
	 */
	BasicStroke getStroke();

	EdgeEnd getSourceEnd();

	EdgeEnd getTargetEnd();
}
