/*
 * Measures the distance between two points picked with one press, drag and release. A press on a
 * single point stores it as the first point and, in a Euclidean port, registers this tool as the
 * port's hint painter. Dragging snaps the far end to another single point or follows the mouse.
 * Release picks the second point and calls createMeasure, which adds a hidden midpoint, a Dist
 * element and a text label docked at that midpoint. drawPreHint reads the pixel and world fields
 * the mouse handlers keep up to date.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.EuclideanMid;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;
import de.telnetec.math.Complex;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

import unnamed.ToolController;
import unnamed.ToolPreview;
import unnamed.CinderellaPort;
import unnamed.ElementCollector;
import unnamed.ElementList;
import unnamed.Kernel;

/** 
 * Mode that defines a distance measure between two points.
 */


public final class DefineMeasure extends ToolController implements ToolPreview {

    private Dist distance;
    private transient ElementCollector elements;
    private CinderellaPort port=null;
    private PGPoint firstPoint, secondPoint;
    private Complex labelComplex = new Complex();
    private Kernel worldVector = new Kernel();
    /**
     * startPoint is the first point's pixel position and cursorPoint the current drag end; both
     * are in port pixels and drawPreHint reads them.
     */
    private Point anchor = new Point(), startPoint=new Point(), cursorPoint = new Point();
    /**
     * One four-corner polygon is reused; drawPreHint overwrites its coordinates on each paint.
     */
    private Polygon arrow = new Polygon(new int[] {0,0,0,0}, new int[] {0,0,0,0}, 4);

    public void start() {
    	super.start();
	app.construction.selection.clear();
        elements = app.elementCollector;
    }

    public void reset() {
        super.reset();
        firstPoint=null;
        secondPoint=null;
	if (port!=null)
	    port.clearHint();
    }

    public void stop() {
    }

    public void mousePressed(MouseEvent te, Kernel wv, CinderellaPort cp) {
        elements.pickFirst(cp, te.getX(), te.getY());
        // we demand a unique point as first element of the measure
        if ( elements.isSingle() && firstPoint == null ) {
            firstPoint = elements.getSinglePoint();
	    elements.setSelected(true);
            // port is cleared first, so a press in a non-Euclidean port leaves it null, and
            // mouseDragged and createMeasure then do nothing.
            port = null;
            // update rubberband if event comes from an euclidean port
            if (cp instanceof EuclideanPort) {
                port = (EuclideanPort) cp;
                port.setHint(this);
                port.worldToPixel(firstPoint.vector, startPoint);
                cursorPoint.x = startPoint.x;
                cursorPoint.y = startPoint.y;
            }
            app.view.repaint();
        }
    }

    public void mouseReleased(MouseEvent te, Kernel wv, CinderellaPort cp) {
	elements.pickFirst(cp, te.getX(), te.getY());
        // we demand a unique point as second element of the measure
	elements.setSelected(true);
        if (elements.isSingle()) {
	    secondPoint = elements.getSinglePoint();
	    createMeasure();
	}
        // Both points are cleared whether or not a measure was built, so the next press starts a
        // new gesture.
        firstPoint=null;
        secondPoint=null;
	if (port!=null)
	    port.clearHint();
        app.view.repaint();
    }
    
    public void mouseDragged(MouseEvent te, Kernel wv, CinderellaPort cp) {
	elements.pickFirst(cp, te.getX(), te.getY());
        // The previous snap target is deselected unless it is the first point, which stays
        // selected.
        if (secondPoint!=null && secondPoint!=firstPoint)
             secondPoint.setSelected(false);
        // snap to a unique point other than the first one
        if (firstPoint!=null && port!=null) {
            if ( elements.isSingle()
                 &&
                 (secondPoint = elements.getSinglePoint()) != firstPoint) {
		port.worldToPixel(secondPoint.vector, cursorPoint);
                secondPoint.setSelected(true);
                worldVector.assign(secondPoint.vector);
	    }
	    else {
		cursorPoint.x = te.getX();
		cursorPoint.y = te.getY();
                // worldVector holds the model position of the drag end, which drawPreHint measures
                // from the first point.
                port.screenToModel(cursorPoint, worldVector);
            }
            app.view.repaint();
        }
    }

    private void createMeasure() {
	if (port!=null && secondPoint!=null && firstPoint!=null) {
            // The selection is read before it is cleared; both the midpoint and Dist take their
            // points from this list.
            ElementList list = app.construction.selection.getSelected();
            app.construction.selection.clear();
            if (firstPoint!=secondPoint) {
                port.clearHint();
		Algorithm mid = new EuclideanMid();
		((EuclideanMid)mid).setInputPoints(list);
                PGElement out[] = mid.createElement();
		mid.recalculate();
		mid.finishCreation();
		mid.updateOutput();
                PGPoint midElement = (PGPoint) app.addElement(out[0]);
		if (out[0].getAppearance() != null) {
		    out[0].getAppearance().setPointSize(0);
		    out[0].getAppearance().setVisible(false);
		}
		// The label is pushed away from the midpoint by the point size of the element addElement
		// returned.
		int offset = midElement.getAppearance().getPointSize();
                
                distance = new Dist();
                distance.setGeometry(app.getGeometry());
                distance.setConstruction(app.construction);
                distance.setMeasuredPoints(list);
                out = distance.createElement();
                distance.recalculate();
                distance.finishCreation();
		distance.updateOutput();
                PGElement measure = app.addElement(out[0]);
                Text text = new Text();
                distance.setGeometry(app.getGeometry());
                text.setConstruction(app.construction);
                out = text.createElement();
		text.parse("|@$"+firstPoint.label+"@$"+secondPoint.label+"|= @#"+measure.label);
                Point dp = new Point();
		port.worldToPixel(midElement.vector, dp);
		// The text docks 3+offset pixels right of and below the midpoint, for example 3 pixels
		// each way when offset is 0.
		midElement.placeDockable((PGText)out[0], port, dp.x+3+offset, dp.y+3+offset, midElement.vector);
                text.recalculate();
                app.addElement( out[0] );
                app.finishConstruction();
            }
        }
    }
    
    public void drawPreHint(Graphics g, CinderellaPort cp) {
	if (cp instanceof EuclideanPort) {
	    // dx and dy become the unit direction in pixels; start (0,0) and cursor (30,40) give n=50,
	    // dx=0.6, dy=0.8.
	    double dx = cursorPoint.x - startPoint.x;
	    double dy = cursorPoint.y - startPoint.y;
	    double n = Math.sqrt(dx*dx+dy*dy);
	    dx /= n;
	    dy /= n;
	    double delta = ((EuclideanPort)cp).getGridPixelSize();
	    double deltax = delta*dx;
	    double deltay = delta*dy;
	    // Corners lie 4 pixels either side along the normal (-dy,dx) and reach half a grid step
	    // past each end; with delta 10, corner 0 gets x = 0-3.2-3 = -6.2, cast to -6.
	    arrow.xpoints[0] = (int)(startPoint.x - 4*dy-deltax/2);
	    arrow.xpoints[1] = (int)(cursorPoint.x - 4*dy+deltax/2);
	    arrow.xpoints[2] = (int)(cursorPoint.x + 4*dy+deltax/2);
	    arrow.xpoints[3] = (int)(startPoint.x + 4*dy-deltax/2);
	    arrow.ypoints[0] = (int)(startPoint.y + 4*dx-deltay/2);
	    arrow.ypoints[1] = (int)(cursorPoint.y + 4*dx+deltay/2);
	    arrow.ypoints[2] = (int)(cursorPoint.y - 4*dx+deltay/2);
	    arrow.ypoints[3] = (int)(startPoint.y - 4*dx-deltay/2);
	    g.setColor(new Color(1,1,0.6f));
	    g.fillPolygon(arrow.xpoints, arrow.ypoints, arrow.npoints);
	    g.setColor(new Color(0.4f,0.4f,0.4f));
	    g.drawPolygon(arrow.xpoints, arrow.ypoints, arrow.npoints);

	    g.setColor(Color.black);
	    // Small crosses mark each grid step along the band while i*delta < n+delta/2; with n=50
	    // and delta 10 that is i=1 to 5.
	    for (int i=1; i*delta<n+delta/2; i++) {
		g.drawLine((int)(startPoint.x + i*deltax+0.5), 
			   (int)(startPoint.y + i*deltay+0.5),
			   (int)(startPoint.x + i*deltax-0.5), 
			   (int)(startPoint.y + i*deltay-0.5));
		g.drawLine((int)(startPoint.x + i*deltax-0.5), 
			   (int)(startPoint.y + i*deltay+0.5),
			   (int)(startPoint.x + i*deltax+0.5), 
			   (int)(startPoint.y + i*deltay-0.5));
	    }
	    // The geometry fills labelComplex with the distance when it returns true; otherwise the
	    // label shows NaN.
	    if (app.getGeometry().distance( firstPoint.vector, worldVector, labelComplex )) {
		labelComplex.normalize();
	    } else {
		labelComplex.assign(Double.NaN, Double.NaN);
	    }
	    // The label sits 10 pixels right of the band's middle, 10 above when dx and dy share a
	    // sign and 20 below otherwise.
	    int ddy = dy*dx > 0 ? -10 : 20;
	    int ddx = 10;
	    g.drawString( labelComplex.toDisplayString(), (int)((startPoint.x
						   +cursorPoint.x)/2
						  +ddx),
			  (int)((startPoint.y
				 +cursorPoint.y)/2
				+ddy) );
	}
    }
    
    public void drawPostHint(Graphics g, CinderellaPort cp) {
    }
 }
