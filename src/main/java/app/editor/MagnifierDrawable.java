package app.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import app.geom.Point;
import app.reflect.DrawableQueue;

class MagnifierDrawable implements Drawable {
	/**
	 * Equals 0xFFFFFF, white in RGB.
	 */
	private static final int WHITE = 16777215;
	private final Magnifier owner;
	private BufferedImage buffer;
	private Point center;
	private int radius;
	private double zoom;
	private boolean flipped;
	private EditorCanvas target;
	DrawableQueue pending;

	// Initializes the drawable with default zoom, radius, center, and pending queue.
	MagnifierDrawable(Magnifier owner, EditorCanvas target) {
		this.owner = owner;
		// Starts true, so the first paint only re-adds the lens to the surface.
		this.flipped = true;
		this.pending = new DrawableQueue();
		this.zoom = 2.0;
		this.radius = 100;
		this.center = Point.ORIGIN;
		this.target = target;
	}

	// Every other call only re-adds the lens to the surface instead of painting it.
	public void paint(Graphics2D g2) {
		boolean flag = Item.FLAG;
		if (this.flipped) {
			// Removing and re-adding puts the lens last among the surface drawables, so it paints
			// above the rest.
			this.owner.surface.remove(this);
			this.owner.surface.add(this);
			this.flipped = false;
		} else {
			this.flipped = true;
			Graphics2D g = (Graphics2D) g2.create();
			Rectangle2D rect = this.getLensBounds();
			Ellipse2D.Double outline = new Ellipse2D.Double();
			outline.setFrame(rect);
			double scale = this.owner.surface.scale();
			// Undoes the surface scale so the lens keeps a fixed size on screen.
			double magScale = 1.0 / scale;
			double zoom = this.zoom;
			// At zoom 1 only the outline is drawn.
			if (zoom != 1.0) {
				Shape clip = g.getClip();
				AffineTransform at = g.getTransform();
				lens: {
					// This client property switches to drawing straight into the clipped graphics
					// instead of the off-screen buffer.
					if (this.owner.surface.getClientProperty("MagnifierViewMode.noDoubleBuffering") == null) {
						g.translate(rect.getX(), rect.getY());
						int r = this.radius;
						int diam = 2 * r;
						// The buffer is reused and reallocated only when smaller than the
						// diameter; radius 100 needs 200 by 200.
						if (this.buffer == null || this.buffer.getWidth() < diam || this.buffer.getHeight() < diam) {
							this.buffer = this.createBuffer(g, diam, diam);
						}

						Graphics2D bufferGraphics = this.buffer.createGraphics();
						bufferGraphics.addRenderingHints(g.getRenderingHints());
						bufferGraphics.setClip(0, 0, diam, diam);
						// Other drawables are taken off before rendering and restored by
						// flushPending, so the view shows only the graph.
						this.hideOthers();
						LayoutGraph graph = this.owner.graph();
						this.target.attach(graph);
						this.target.setSize(diam, diam);
						// Surface scale times zoom; scale 0.5 and zoom 2 render at 1.0.
						this.target.setScale(zoom * scale);
						this.target.setPosition(this.center.x, this.center.y);
						this.target.draw(bufferGraphics);
						graph.render(this.target);
						this.flushPending();
						bufferGraphics.dispose();
						// Squared radius avoids a square root; radius 100 gives 10000.
						int radiusSquared = r * r;

						// Whitens the buffer pixels outside the lens circle, jumping over the part inside it.
						mask: {
							for (int x = 0; x < diam; ++x) {
								if (flag) {
									break mask;
								}

								for (int y = 0; y < diam; ++y) {
									int dx = x - r;
									int dy = y - r;
									int dist = dx * dx + dy * dy;
									if (dist > radiusSquared) {
										this.buffer.setRGB(x, y, WHITE);
										if (flag) {
											y = Math.max(y, diam - y);
										}
									} else {
										// Inside the circle, y jumps to its mirror below, so only
										// the outer bands of each column are tested.
										y = Math.max(y, diam - y);
									}
								}
							}

							g.scale(magScale, magScale);
							// Draws only the top-left square of the buffer, which may be larger
							// than the lens.
							g.drawImage(this.buffer, 0, 0, diam, diam, 0, 0, diam, diam, null);
							if (!flag) {
								break lens;
							}
						}
					}

					g.clip(outline);
					g.translate(rect.getX(), rect.getY());
					this.paintLens(g);
				}

				// Transform and clip are restored before drawing the outline.
				g.setTransform(at);
				g.setClip(clip);
			}

			g.setColor(Color.BLACK);
			// Stroke width is divided by the surface scale so the outline stays 1.5 pixels wide on
			// screen.
			g.setStroke(new BasicStroke((float) (1.5 * magScale)));
			g.draw(outline);
			g.dispose();
		}
	}

	// Draws the lens contents directly while the other drawables are taken off the target view.
	private void paintLens(Graphics2D g) {
		this.hideOthers();
		LayoutGraph graph = this.owner.graph();
		this.target.attach(graph);
		// 20 pixels on screen, converted to view units; with scale 2 this is 10.
		double offset = 20.0 / this.owner.surface.scale();
		this.target.setSize((int) (2 * this.radius / this.owner.surface.scale()),
				(int) (2 * this.radius / this.owner.surface.scale()));
		this.target.setScale(this.zoom);
		this.target.setPosition(this.center.x, this.center.y);
		// Resized after positioning with extra height equal to the offset.
		this.target.setSize((int) (2 * this.radius / this.owner.surface.scale()),
				(int) (2 * this.radius / this.owner.surface.scale() + offset));
		this.target.draw(g);
		graph.render(this.target);
		this.flushPending();
	}

	// Returns the rectangle occupied by the circular lens around the current center and radius.
	public Rectangle2D getLensBounds() {
		Rectangle2D.Double rect = new Rectangle2D.Double();
		// Radius in view units; radius 100 at scale 2 gives 50.
		double viewRadius = this.radius / this.owner.surface.scale();
		rect.setFrame(this.center.x - viewRadius, this.center.y - viewRadius, 2.0 * viewRadius, 2.0 * viewRadius);
		return rect;
	}

	// Queues every drawable of the surface except the lens and removes it from the target view.
	public void hideOthers() {
		boolean flag = Item.FLAG;
		for (Drawable drawable : this.owner.surface.drawables()) {
			// The lens itself is kept on the view so it is not queued.
			if (drawable == Magnifier.lens(this.owner)) {
				continue;
			}

			this.pending.add(drawable);
			this.target.remove(drawable);
			if (flag) {
				break;
			}
		}

	}

	// Puts the queued drawables back on the target view.
	public void flushPending() {
		boolean flag = Item.FLAG;
		// With nothing queued, nothing is added back.
		if (this.pending.isEmpty()) {
			return;
		}

		Drawable drawable;
		do {
			drawable = (Drawable) this.pending.pop();
			this.target.add(drawable);
			if (flag) {
				break;
			}
		} while (!this.pending.isEmpty());

	}

	// Returns the square enclosing the circular lens.
	public Rectangle getBounds() {
		Rectangle rect = new Rectangle();
		rect.setFrame(this.getLensBounds());
		return rect;
	}

	// Changes the magnified center used when drawing the lens.
	public void setCenter(Point pt) {
		this.center = pt;
	}

	// Returns the position currently being magnified.
	public Point getCenter() {
		return this.center;
	}

	// Returns the lens radius.
	public int getRadius() {
		return this.radius;
	}

	// Adjusts the radius of the lens and therefore its bounds.
	public void setRadius(int r) {
		this.radius = r;
	}

	// Returns the magnification factor of the lens.
	public double getZoom() {
		return this.zoom;
	}

	// Sets the magnification factor of the lens.
	public void setZoom(double zoom) {
		this.zoom = zoom;
	}

	// Allocates a compatible image for the lens buffer.
	private BufferedImage createBuffer(Graphics2D g, int w, int h) {
		GraphicsConfiguration gc = g.getDeviceConfiguration();
		// Uses the device's configuration when one exists, else a plain image.
		return gc != null ? gc.createCompatibleImage(w, h, 3) : new BufferedImage(w, h, 2);
	}
}
