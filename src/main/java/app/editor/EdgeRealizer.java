package app.editor;

import java.util.ArrayList;
import java.util.List;

/**
 * The view of an edge: its bends, in path order from source to target, and its label.
 */
public class EdgeRealizer implements EdgeView {
	private final List<Bend> bends = new ArrayList<>();
	private EdgeLabel label;

	public int bendCount() {
		return bends.size();
	}

	/** Returns a cursor over a snapshot of the bends. */
	public BendCursor bends() {
		final List<Bend> list = new ArrayList<>(bends);
		return new BendCursor() {
			private int pos;

			public boolean ok() {
				return pos < list.size();
			}

			public Bend bend() {
				return ok() ? list.get(pos) : null;
			}

			public void next() {
				pos++;
			}
		};
	}

	/** Appends a bend at the end of the path. */
	public Bend addBend(double x, double y) {
		Bend b = new Bend(x, y);
		bends.add(b);
		return b;
	}

	public void clearBends() {
		bends.clear();
	}

	/** Returns the label of this edge, or null when it has none. */
	public EdgeLabel getLabel() {
		return label;
	}

	/** Returns the label text, or null when there is no label. */
	public String getLabelText() {
		return label == null ? null : label.getText();
	}

	/** Sets the label text; null removes the label. */
	public void setLabelText(String text) {
		label = text == null ? null : new EdgeLabel(text);
	}
}
