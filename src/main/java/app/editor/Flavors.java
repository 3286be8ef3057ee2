package app.editor;

import java.awt.datatransfer.DataFlavor;

/**
 * The data flavor of a {@link Selection} within this program; one instance.
 */
final class Flavors {
	/**
	 * One shared instance, which the canvas checks drops against.
	 */
	private static final DataFlavor OBJECT = new DataFlavor(Selection.class, "Selection");

	private Flavors() {
	}

	static DataFlavor objectFlavor() {
		return OBJECT;
	}
}
