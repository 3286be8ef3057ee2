package app.editor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.reflect.Element;
import app.reflect.NodeCursor;

/**
 * The selected elements of a graph, as put on a clipboard or dragged.
 */
public class Selection {
	private final List<Element> elements = new ArrayList<>();

	// Takes the elements selected in the graph now.
	public Selection(LayoutGraph graph) {
		// A snapshot: later selection changes in the graph do not alter this list.
		for (NodeCursor c = graph.getSelection(); c.ok(); c.next()) {
			elements.add(c.node());
		}
	}

	/**
	 * A read-only view; callers cannot add or remove elements through it.
	 */
	public List<Element> getElements() {
		return Collections.unmodifiableList(elements);
	}

	// Puts this selection on the clipboard.
	public void copyTo(Clipboard clipboard) {
		// No clipboard owner is given, so nothing is told when other contents replace this.
		clipboard.setContents(new ObjectTransferable(this), null);
	}

	// The selection carried by the transferable, or null when it carries none.
	public static Selection from(Transferable t) throws IOException {
		if (t == null || !t.isDataFlavorSupported(Flavors.objectFlavor())) {
			return null;
		}
		// The flavor can vanish between the check and the read; that case also yields null, while
		// IOException passes on.
		try {
			return (Selection) t.getTransferData(Flavors.objectFlavor());
		} catch (UnsupportedFlavorException e) {
			return null;
		}
	}
}
