package app.editor;

import app.geom.Position;
import app.geom.Vector2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A line extended past both endpoints plus a cross at each added point; paint and getBounds both
 * walk drawTo, so the drawn and measured shapes always match.
 */
class ArrowLine implements Drawable {

    //how far the line reaches beyond each of its endpoints.
    private static final double ARROW_HALF_LENGTH = 10d;
    //the size of the cross drawn at each added point.
    private static final double ARROW_HEAD_SIZE   = 6d;
    
    //start x of the line. If hasLine is false, this has no meaning.
    private final double x1;
    //start y of the line. If hasLine is false, this has no meaning.
    private final double y1;
    //end x of the line. If hasLine is false, this has no meaning.
    private final double x2;
    //end y of the end of the line. If hasLine is false, this has no meaning.
    private final double y2;
    
    //the points at which a cross is drawn.
    private final List points;
    
    //whether or not a line is to be drawn.
    private boolean hasLine;
    
    //this is used to determine the color of the line to draw.
    private ColorProvider colorSource;
    
    //constructs an ArrowLine with a line that spans the given endpoints.
    ArrowLine(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        
        points  = new ArrayList(3);
        hasLine = true;
    }

    //constructs an ArrowLine without a line.
    ArrowLine() {
        // Zeros only fill the final fields; drawTo reads the endpoints only when hasLine is true.
        x1 = 0d;
        y1 = 0d;
        x2 = 0d;
        y2 = 0d;
        
        points  = new ArrayList(1);
        hasLine = false;
    }

    public void paint(Graphics2D g) {
        
        // The caller's color and stroke are saved here and put back after drawing, so painting
        // leaves the graphics context as it found it.
        Color color  = g.getColor();
        Stroke stroke = g.getStroke();
        
        g.setColor(getColor());
        g.setStroke(new BasicStroke());
        
        drawTo(new LinePainter(this, g));
        
        g.setColor(color);
        g.setStroke(stroke);
    }

    /**
     * Returns the bounds of the line and its crosses, grown by two on each side.
     */
    public Rectangle getBounds() {
        
        // A width and height of -1 mean nothing collected yet; with no line and no points nothing
        // is consumed and they stay negative.
        Rectangle2D bounds = new Rectangle2D.Double(
        0d, 0d, -1d, -1d);
        
        //collect the bounds of all drawn lines.
        drawTo(new BoundsCollector(this, bounds));
        
        // Grows only a non-empty frame, by 2 on each side: collected bounds (10, 10, 20, 0) become
        // (8, 8, 24, 4).
        if (bounds.getWidth() >= 0d && bounds.getHeight() >= 0d) {
            bounds.setFrame(bounds.getX() - 2d, bounds.getY() - 2d,
            bounds.getWidth() + 4d, bounds.getHeight() + 4d);
        }
        
        // Converting to an integer Rectangle rounds outward, so fractional edges stay covered.
        return bounds.getBounds();
    }

    //adds a point at which a cross is drawn.
    void addShape(Position point) {
        points.add(point);
    }

    void setColorSource(ColorProvider source) {
        this.colorSource = source;
    }

    //gets the color of this arrowline.
    Color getColor() {
        // Light gray is used while no color source is set.
        return (colorSource == null ? Color.LIGHT_GRAY : colorSource.getColor());
    }

    /**
     * Passes the line and the crosses at the added points to the given consumer.
     */
    void drawTo(LineConsumer consumer) {
        
        boolean  Z = EditorView.breakEarly;
        
        java.awt.geom.Line2D.Double line = new java.awt.geom.Line2D.Double();
        
        //the direction of the line. The crosses are aligned to it.
        Vector2D tangent;
        
        if (hasLine) {
            
            //create the tangent at the current line segment.
            tangent = new Vector2D(x2 - x1, y2 - y1);
            
            tangent.normalize();
            
            //extend the line beyond both endpoints.
            double dx = ARROW_HALF_LENGTH * tangent.getX();
            double dy = ARROW_HALF_LENGTH * tangent.getY();
            
            // Example: endpoints (0,0) and (30,0) give tangent (1,0) and dx 10, so the line runs
            // from (-10,0) to (40,0).
            line.setLine(x1 - dx, y1 - dy, x2 + dx, y2 + dy);
            
            consumer.consume(line);
            
            if (Z) {
                tangent = new Vector2D(0d, -1d);
            }
        
        } else {
            //without a line, the crosses are aligned vertically.
            tangent = new Vector2D(0d, -1d);
        }
        
        //prepare for drawing the crosses.
        double dx = tangent.getX();
        double dy = tangent.getY();
        
        for (Iterator it = points.iterator(); it.hasNext(); ) {
            
            //get the current point.
            Position point = (Position)it.next();
            
            //the corner of the square around the point; the cross is made 
            //of the square's diagonals.
            double pX = point.getX() - ARROW_HEAD_SIZE * 0.5 * (dx - dy);
            // With tangent (0,-1) and a point (x,y), the corner is (x-3, y+3), and the diagonals
            // run to (x+3, y-3) and from (x-3, y-3) to (x+3, y+3): an X six wide centered on the
            // point.
            double pY = point.getY() - ARROW_HEAD_SIZE * 0.5 * (dx + dy);
            
            //first diagonal.
            line.setLine(pX, pY, 
            pX + dx * ARROW_HEAD_SIZE - dy * ARROW_HEAD_SIZE, 
            pY + dy * ARROW_HEAD_SIZE + dx * ARROW_HEAD_SIZE);
            
            consumer.consume(line);
            
            //second diagonal.
            line.setLine(pX + dx * ARROW_HEAD_SIZE, pY + dy * ARROW_HEAD_SIZE, 
            pX - ARROW_HEAD_SIZE * dy, pY + ARROW_HEAD_SIZE * dx);
            
            consumer.consume(line);
            
            if (Z) break;
        }
    }
}
