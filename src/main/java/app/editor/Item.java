package app.editor;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import app.editor.hierarchy.Expandable;

/**
 * The view of a vertex: its bounds (upper-left corner and size), its fill colour and its label.
 */
public class Item {
	/**
	 * A guard of the editor code; it stays false.
	 */
	public static boolean FLAG = false;

	/**
	 * A new vertex starts at the origin with a size of 30 by 30.
	 */
	private final Rectangle2D.Double bounds = new Rectangle2D.Double(0, 0, 30, 30);
	private Color fillColor = Color.WHITE;
	private NodeLabel label;

	/** Returns this view as an expandable one, or null when it cannot be expanded. */
	public Expandable getExpandable() {
		return this instanceof Expandable ? (Expandable) this : null;
	}

	public Rectangle2D.Double getBounds() {
		// This is the live rectangle, so changing it moves the vertex; snapshots clone it.
		return bounds;
	}

	public void setBounds(Rectangle2D r) {
		// Copies the values of the given rectangle, so changing the argument later does not move
		// the vertex.
		bounds.setRect(r);
	}

	public double getX() {
		return bounds.x;
	}

	public double getY() {
		return bounds.y;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	/** Returns the label of this vertex, or null when it has none. */
	public NodeLabel getLabel() {
		return label;
	}

	/** Returns the label text, or null when there is no label. */
	public String getLabelText() {
		return label == null ? null : label.getText();
	}

	/** Sets the label text; null removes the label. */
	public void setLabelText(String text) {
		// A new label object is made each time, so a selection entry for the old label no longer
		// matches.
		label = text == null ? null : new NodeLabel(text);
	}
}
