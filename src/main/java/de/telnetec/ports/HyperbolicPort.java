package de.telnetec.ports;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import unnamed.Action;
import unnamed.AppearanceSettings;
import unnamed.CinderellaPort;
import unnamed.HyperbolicConic;
import unnamed.HyperbolicIfs;
import unnamed.HyperbolicLine;
import unnamed.HyperbolicLocus;
import unnamed.HyperbolicPoint;
import unnamed.HyperbolicPolygon;
import unnamed.Kernel;
import unnamed.NullRenderer;
import unnamed.OscillatorState;
import unnamed.PolygonElement;
import unnamed.TextRenderer;

/**
* The hyperbolic model. This is the Poincare model of PG(2,r) in
* the interior of the unit disk the boundary of which is the absolute
* conic.
*/
public final class HyperbolicPort extends CinderellaPort {
	// bounds for correct rendering of the plane in graphics:
	public int [] leftBounds;
	public int [] rightBounds;
	public int [] yCoords;
	/**
	 * Index of the last vertex written into the bounds arrays. The left outline is drawn with
	 * edgeCount+1 vertices.
	 */
	public int edgeCount;
	
	// radius and center of the disk on screen:
	public double radius = 150;
    public Point  center = new Point(200,200);

    /**
    * standard constructor.
    * sets the default size of the port.
    */
	public HyperbolicPort() {
		super();
		defaultSize = new Dimension(400, 400);
	}

// Implementation of CinderellaPort's methods:
	
	/** create an Action for a given PGElement.
	* In dual mode, points and lines swap their renderers.
	*/
	public Action createDrawable(PGElement pgel) {
		// In dual mode points get the line renderer, and lines and segments get the point
		// renderer. Texts and IFS elements get no drawable at all (null).
		if (pgel instanceof PGPoint)
			return (
				super.dual
				 ? (Action) new HyperbolicLine().initPolylineBuffers(pgel, this)
				 : (Action) new HyperbolicPoint().bind(pgel, this));
		else if (pgel instanceof PGLine)
			return (
				super.dual
				 ? (Action) new HyperbolicPoint().bind(pgel, this)
				 : (Action) new HyperbolicLine().initPolylineBuffers(pgel, this));
		else if (pgel instanceof PGSegment)
			return (
				super.dual
				 ? (Action) new HyperbolicPoint().bind(pgel, this)
				 : (Action) new HyperbolicLine().initPolylineBuffers(pgel, this));
		else if (pgel instanceof PGConic)
			return (Action) new HyperbolicConic().bind(pgel, this);
		else if (pgel instanceof PGText)
			return (super.dual ? (Action) null : (Action) new TextRenderer(pgel, this));
		else if (pgel instanceof PGLocus)
			return (Action) new HyperbolicLocus().bind(pgel, this);
		else if (pgel instanceof PolygonElement)
			return (Action) new HyperbolicPolygon().bind(pgel, this);
		else if (pgel instanceof PGIFS)
			return super.dual ? (Action) null : (Action) new HyperbolicIfs().initialize(pgel, this);
		{
			// Reached only when no type test above matched, since every branch returns. Unknown
			// elements get a NullRenderer, never null.
			return(Action) new NullRenderer().bind(pgel, this);
		}
	}

    /** map a screen point to a model element.
     */
    public void screenToModel(Point sp, Kernel m) {
        screenToModel(sp.x,sp.y,m);
    }

    /** map a screen point to a model element.
     */
    public void screenToModel(int sx, int sy, Kernel m) {
        // x and y are in units of the disk radius, so the rim of the absolute lies at x²+y²=1.
        double x = (sx-center.x)/radius; // normalize in the (-1..1, -1..1) plane
        double y = (sy-center.y)/radius;
        
        double n = x*x+y*y;
        double scale;
        // Inside the disk a radius r becomes 2r/(1+r²). A click at half the radius (x=0.5, y=0)
        // gives n=0.25, scale=1.6 and model point (0.8, 0, 1). On or beyond the rim the point is
        // put on the unit circle. Both branches give scale 1 at n=1, so the map is continuous
        // there.
        if (n<1) {
            scale = 2.0/(1+n);
        } else {
            scale = 1.0/Math.sqrt(n);
        }
        m.set(x*scale,y*scale,1);
    }


    private Kernel plain = new Kernel();

    /** project a model element to a screen point
     */
    public boolean projectToScreen(Kernel m, OscillatorState sp) {
        // dehomogenize by the complex z, so a real point times a complex factor (the midpoint
        // of a Mid carries the factor i) lies where its real point lies
        plain.assign(m).dehomogenize();
        double x = plain.xRe;
        double y = plain.yRe;
        
        double n = x*x+y*y;
        
        // The origin maps to the disk center; this also keeps 1/n below from dividing by zero.
        if ( n == 0 ) {
        	sp.setCoords( center.x, center.y);
        	return true;
        }
        
        // move point inside the unit circle (in Poincare model):
        double k = 1.0/n;
        double scale;
        // For k>1 (model point strictly inside the unit circle) this inverts screenToModel. Model
        // radius 0.8 gives n=0.64, k=1.5625, scale=0.625 and screen radius 0.5.
        if (k>1)
            scale = k-Math.sqrt(k*k-k);
        else
            scale = k+Math.sqrt(-k*k+k);
        sp.setCoords( x*scale*radius+center.x, y*scale*radius+center.y );
        // True only when the model point lies strictly inside the absolute; n=1 returns false.
        return k>1;
    }

    public boolean worldToPixel(Kernel m, OscillatorState sp) {
        return projectToScreen(m, sp);
    }

    /** projectToScreen and projectToPoint under the names the conic and polygon drawables use. */
    public boolean a(Kernel m, OscillatorState sp) {
        return projectToScreen(m, sp);
    }

    public boolean a(double x, double y, double z, Point sp) {
        return projectToPoint(x, y, z, sp);
    }

    /**
     * project Model element to screen Point
     */
    public boolean projectToPoint(double x, double y, double z, Point sp) {
        // homogeneous projection coordinates
        if (z==0) return false;
        x/=z;y/=z;
        double n = x*x+y*y;

		if ( n == 0 ) {
			sp.move( center.x, center.y );
			return true;
		}
        
        // move point inside the unit circle (in Poincare model):
        double k = 1/n;
        
        double scale;
        if (k>1)
            scale = k-Math.sqrt(k*k-k);
        else
            scale = k+Math.sqrt(-k*k+k);
            
        // Same mapping as projectToScreen, truncated to whole pixels.
        sp.x = (int)( x*scale*radius+center.x );
        sp.y = (int)( y*scale*radius+center.y );
        return k>1;
    }
    
	public void updateLayout() {
		super.updateLayout();
		// Layout is skipped while either side is zero. The radius is 43% of the smaller side: a
		// 400x400 port gives 200-28=172.
		if (getPortWidth() > 0 && getPortHeight() > 0) {
			// find new position and size for the conic:
			radius = (getPortWidth() < getPortHeight()) ? (int) (getPortWidth() / 2 - getPortWidth()*0.07) : (int) (getPortHeight() / 2-getPortHeight()*0.07);
			center.x = getPortWidth() / 2;
			center.y = getPortHeight() / 2;
			
			// reset edge specification for the uncovered part of the projective plane:
			// (this needs up to 2*getPortHeight() bounds...)
			leftBounds = new int[2 * getPortHeight()];
			// Each scan row of the disk adds two vertices, so 4*radius+5 entries (indices
			// 0..edgeCount) are used.
			yCoords = new int[2 * getPortHeight()];
			rightBounds = new int[2 * getPortHeight()];
			
			// specify these bounds:
			double d2x = (getPortWidth() / 2 - radius);
			// Margins between the port edge and the disk's bounding square; d2y is also the height
			// of the band above the disk.
			double d2y = (getPortHeight() / 2 - radius);
			
			leftBounds[0] = 0;
			yCoords[0] = (int) d2y;
			rightBounds[0] = getPortWidth();
			edgeCount = 0;
			int i;
			// Per row, one vertex lies on the rim (x is the half-chord) and one on the port edge.
			// drawPolygon only strokes, so the horizontal strokes between each pair cover the area
			// outside the disk row by row.
			for (i = 0; i < 2*(radius) + 1; i++) {
				double y = i - (radius);
				edgeCount++;
				double x = Math.sqrt((radius) * (radius) - y * y);
				leftBounds[edgeCount] = (int) ((radius) + d2x - x);
				yCoords[edgeCount] = i + (int) d2y;
				rightBounds[edgeCount] = (int) ((radius) + d2x + x);
				edgeCount++;
				leftBounds[edgeCount] = 0;
				yCoords[edgeCount] = i + (int) d2y;
				rightBounds[edgeCount] = getPortWidth();
			}

			// The last two vertices run back up the port edge to the top row, closing the outline.
			edgeCount++;
			leftBounds[edgeCount] = 0;
			yCoords[edgeCount] = i + (int) d2y-1;
			rightBounds[edgeCount] = getPortWidth();

			edgeCount++;
			leftBounds[edgeCount] = 0;
			yCoords[edgeCount] = (int) d2y;
			rightBounds[edgeCount] = getPortWidth();
			
			drawer.setSize(getPortWidth(), getPortHeight());
			
		}
	}
	
	private void drawBackground(
		Graphics g,
		int w,
		int h) {

		// The bands above and below the disk are filled here; the polygons cover only the rows the
		// disk spans.
		g.fillRect(0,0,w,(int)(h/2 - radius));
		g.fillRect(0,(int)(2*radius + (h/2 - radius)),w,(int)(h/2 - radius));
		
		// draw the areas outside of the disk:
		g.drawPolygon(leftBounds,yCoords,edgeCount + 1);
		g.drawPolygon(rightBounds,yCoords,edgeCount);
	}

	/**
	 * draws the port to the screen.
	 */
	public void paint(Graphics realGraphics) {
		initBuffer( realGraphics );
		
		drawer.prepare() ;
		
		offGraphics.setColor(colors.getBackground());
		offGraphics.fillRect(0, 0, getPortWidth(), getPortHeight());

		drawer.prepare() ;
		
		paintContents(offGraphics);
		switch (super.document.state) {
			case 0:
				drawer.paintDefaultFlat(offGraphics);
				break;
			case 1:
				drawer.paintAlternateFlat(offGraphics);
				break;
			case 2:
				drawer.paintAlternateFlat(offGraphics);
				break;
		}

		// The outside mask is painted after the contents, so anything drawn beyond the disk is
		// hidden. The rim, boundary and overlay come after it and stay visible.
		offGraphics.setColor(Color.gray);
		drawBackground(offGraphics, getPortWidth(), getPortHeight());
		
		offGraphics.setColor(java.awt.Color.blue);
		
		offGraphics.drawOval(
				(int) (center.x - (radius)),
				(int) (center.y - (radius)),
				(int) (2 * (radius)),
				(int) (2 * (radius)));
				
		drawer.paintBoundary(offGraphics);
		
		drawer.paintOverlay(offGraphics);
		
		if (offImage != null) {
			realGraphics.drawImage(offImage, 0, 0, this);
		} else {
			offGraphics = null;
		}
		
	}
	
	/**
	* paint for the PrintJob. 
	* It draws with a white background and sets the print font.
	*/
	public void print(Graphics realGraphics) {
		realGraphics.setFont(AppearanceSettings.registry.printFont);
		realGraphics.setClip(new Rectangle(2, 2, getPortWidth() - 4, getPortHeight() - 4));
		
		drawer.prepare() ;
		drawer.paintDefault(realGraphics);
		// Printing masks the outside in white and draws the rim in black instead of gray and blue.
		realGraphics.setColor(Color.white);
		drawBackground(realGraphics, getPortWidth(), getPortHeight());
		
		realGraphics.setColor(java.awt.Color.black);
		realGraphics.drawOval(
				(int) (center.x - (radius)),
				(int) (center.y - (radius)),
				(int) (2 * (radius)),
				(int) (2 * (radius)));
				
		drawer.paintOverlay(realGraphics);
	}

    public String getPortName() { return "HyperbolicPort"; }
		
}
