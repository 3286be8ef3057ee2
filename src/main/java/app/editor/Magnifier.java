package app.editor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import app.geom.Point;

/**
 * A round lens over an editor canvas that shows the graph under the mouse zoomed; the graph is
 * drawn for it by a canvas of its own.
 */
public class Magnifier {
	final EditorCanvas surface;
	private final MagnifierDrawable lens;
	private boolean visible;

	public Magnifier(EditorCanvas surface) {
		this.surface = surface;
		// The lens has its own canvas to draw the graph, separate from the surface.
		this.lens = new MagnifierDrawable(this, new EditorCanvas());
		surface.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				// The center follows the mouse only while the lens is shown, with mouse
				// coordinates turned into graph coordinates.
				if (visible) {
					setCenter(new Point(surface.toGraphX(e.getX()), surface.toGraphY(e.getY())));
				}
			}
		});
	}

	LayoutGraph graph() {
		return surface.getGraph();
	}

	static MagnifierDrawable lens(Magnifier m) {
		return m.lens;
	}

	public boolean isVisible() {
		return visible;
	}

	// Shows or hides the lens on the canvas.
	public void setVisible(boolean visible) {
		this.visible = visible;
		if (visible) {
			surface.add(lens);
		} else {
			surface.remove(lens);
		}
	}

	// The graph point shown in the middle of the lens.
	public void setCenter(Point center) {
		lens.setCenter(center);
		// The whole surface is repainted so the lens shows the new center.
		surface.repaint();
	}
}
