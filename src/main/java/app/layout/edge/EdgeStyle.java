package app.layout.edge;

import java.util.ArrayList;
import java.util.List;

/**
 * How an edge is routed: the straight run kept at each end (offsets), the points the route
 * passes (ports), whether it is shared by a group, its direction mask and its appearance.
 */
class EdgeStyle {
	private double startOffset;
	private double endOffset;
	private List ports;
	private boolean shared;
	private byte direction;
	/**
	 * Never null: every style, copies included, gets an Appearance of its own.
	 */
	private Appearance appearance = new Appearance();

	/** The spacing of an edge: its offset from others, margin and padding. */
	static class Appearance {
		private double offset;
		private double margin;
		private double padding;

		double offset() {
			return offset;
		}

		void setMargin(double margin) {
			this.margin = margin;
		}

		void setPadding(double padding) {
			this.padding = padding;
		}
	}

	/**
	 * Changing the copy's port list or spacing leaves this style unchanged. The ports list is new
	 * (null stays null), but the points in it are shared.
	 */
	EdgeStyle copy() {
		EdgeStyle s = new EdgeStyle();
		s.startOffset = startOffset;
		s.endOffset = endOffset;
		s.ports = ports == null ? null : new ArrayList(ports);
		s.shared = shared;
		s.direction = direction;
		s.appearance = new Appearance();
		s.appearance.offset = appearance.offset;
		s.appearance.margin = appearance.margin;
		s.appearance.padding = appearance.padding;
		return s;
	}

	double startOffset() {
		return startOffset;
	}

	void setStartOffset(double offset) {
		this.startOffset = offset;
	}

	double endOffset() {
		return endOffset;
	}

	void setEndOffset(double offset) {
		this.endOffset = offset;
	}

	/** Returns the points the route passes, from source to target, or null. */
	List ports() {
		return ports;
	}

	void setPorts(List points) {
		this.ports = points;
	}

	boolean isShared() {
		return shared;
	}

	void setShared(boolean shared) {
		this.shared = shared;
	}

	byte direction() {
		return direction;
	}

	void setDirection(byte direction) {
		this.direction = direction;
	}

	Appearance appearance() {
		return appearance;
	}
}
