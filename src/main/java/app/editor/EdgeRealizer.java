package app.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The view of an edge: its bends, in path order from source to target, and its label.
 */
public class EdgeRealizer implements EdgeView {
	private final List<Bend> bends = new ArrayList<>();
	private EdgeLabel label;
	private BasicStroke stroke = new BasicStroke(1f);
	private EdgeEnd sourceEnd = EdgeEnd.NONE;
	private EdgeEnd targetEnd = EdgeEnd.NONE;
	private Color color = Color.BLACK;
	/**
	 * Defaults to 0, which the getter's doc calls orthogonal; any byte is stored without a check.
	 */
	private byte routingStyle;

	public BasicStroke getStroke() {
		return stroke;
	}

	public void setStroke(BasicStroke stroke) {
		this.stroke = stroke;
	}

	public EdgeEnd getSourceEnd() {
		return sourceEnd;
	}

	public void setSourceEnd(EdgeEnd end) {
		sourceEnd = end;
	}

	public EdgeEnd getTargetEnd() {
		return targetEnd;
	}

	public void setTargetEnd(EdgeEnd end) {
		targetEnd = end;
	}

	/** Returns the line color of the edge. */
	public Color toAwtColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** Returns the routing style of the edge: 0 orthogonal, 1 octilinear, 2 curved. */
	public byte getRoutingStyle() {
		return routingStyle;
	}

	public void setRoutingStyle(byte style) {
		routingStyle = style;
	}

	public int bendCount() {
		return bends.size();
	}

	/** Returns a cursor over a snapshot of the bends. */
	public BendCursor bends() {
		// The copy keeps the cursor unaffected by bends added or cleared during iteration; the
		// Bend objects themselves are shared.
		final List<Bend> list = new ArrayList<>(bends);
		return new BendCursor() {
			private int pos;

			public boolean ok() {
				return pos < list.size();
			}

			public Bend bend() {
				// Past the end, bend() yields null instead of throwing.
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
		// Every call makes a new EdgeLabel, so a label fetched earlier no longer belongs to this
		// edge.
		label = text == null ? null : new EdgeLabel(text);
	}
}
