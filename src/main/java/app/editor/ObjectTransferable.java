package app.editor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

// Transferable that exposes the carried selection under the application-specific object flavor.
final class ObjectTransferable implements Transferable {
	private final Selection payload;

	// Wraps a selection payload for transfer.
	ObjectTransferable(Selection payload) {
		this.payload = payload;
	}

	// Returns the wrapped selection when the caller requests the object flavor.
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// Accepts what isDataFlavorSupported accepts, an equal flavor instance too.
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}

		// The selection itself is handed out, so a receiver that changes it changes the sender's
		// payload too.
		return payload;
	}

	// Lists the only data flavor provided by this transferable.
	public DataFlavor[] getTransferDataFlavors() {
		// A new array on every call, so callers may modify it freely.
		DataFlavor[] flavors = new DataFlavor[1];
		flavors[0] = Flavors.objectFlavor();
		return flavors;
	}

	// Reports whether the requested flavor is the application object flavor.
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return Flavors.objectFlavor().equals(flavor);
	}
}
