/*
 * Shows the geometry on a sphere seen from the front. Projection takes a model point, divides its
 * x and y by the zoom, rotates it back through the inverse of matrix, and plots the sphere point's
 * x and y as an offset from center times radius. screenToModel runs the other way: it lifts a
 * pixel onto the front hemisphere, applies matrix, and multiplies by the zoom. The zoom slider
 * sets scale exponentially, and dragView turns matrix. Every projection method overwrites the two
 * shared scratch Kernels, so each call's result is taken from them before the next call.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGText;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;

import unnamed.Action;
import unnamed.CinderellaPort;
import unnamed.IfsPolygon;
import unnamed.IntOption;
import unnamed.Kernel;
import unnamed.NullRenderer;
import unnamed.OscillatorState;
import unnamed.PortTransform;
import unnamed.ScriptWriter;
import unnamed.SphericalAngleMark;
import unnamed.SphericalArcRenderer;
import unnamed.SphericalConic;
import unnamed.SphericalLocus;
import unnamed.SphericalPointRenderer;
import unnamed.SphericalPolygon;
import unnamed.TextRenderer;
import unnamed.PolygonElement;

/**
 * The spherical model of Geometry.
 */
public final class SphericalPort extends CinderellaPort {

    /**
     * Turns the sphere: apply maps sphere coordinates to model coordinates and applyInverse maps
     * them back. readParams and reset put a new object here, so a reference to the old one held
     * elsewhere stops following the view.
     */
    public PortTransform matrix = new PortTransform();
    /**
     * Set by updateLayout to half the port's width and height.
     */
    public Point center = new Point();
    // radius of the sphere as seen on screen
    public int radius;
    // the zoom slider
    public IntOption scaleSlider =
        new IntOption("scaleSphere", 500, true);

    // scale is the zoom factor.
    public double scale = 1;
    // inverseScale = 1 / scale
    public double inverseScale = 1;

    /**
     * Scratch buffers shared by every projection and by screenToModel; each call overwrites them.
     */
    private Kernel spherePoint = new Kernel();
    private Kernel modelPoint = new Kernel();
    

    /**
     * Slider changes flow through the observer below into scale and inverseScale, and then into a
     * recalculation and a redraw.
     */
    public SphericalPort() {
        scaleSlider.addObserver(new Observer() {
            public void update(Observable o, Object arg) {
                IntOption io = (IntOption) o;
                // Every 100 slider steps multiply the zoom by e: 500 gives d=0 and scale 1, 600
                // gives about 2.718, and 400 gives about 0.368.
                double d = (io.getValue() / 100.0) - 5.0;
                scale = Math.exp(d);
                inverseScale = 1 / scale;
                recalculate();
                refreshView();
                repaint();
            }
        });

        defaultSize = new Dimension(400, 400);

        Dimension sz =
            Toolkit.getDefaultToolkit().getScreenSize();

        // Caps the 400x400 default at the screen size; on a 1024x300 screen it becomes 400x300.
        defaultSize =
            new Dimension(
                Math.min(400, sz.width),
                Math.min(400, sz.height));
    }

    /**
     * In dual mode points and lines swap renderers. Segments are drawn like lines. Text, angle
     * marks, polygons and IFS elements get null instead of a drawable.
     */
    public Action createDrawable(PGElement pgel) {
        if (pgel instanceof PGPoint) {
            return super.dual
                ? (Action) new SphericalArcRenderer()
                .initialize(pgel, this)
                : (Action) new SphericalPointRenderer()
                .initialize(pgel, this);
        } else if (pgel instanceof PGLine) {
            return super.dual
                ? (Action) new SphericalPointRenderer()
                .initialize(pgel, this)
                : (Action) new SphericalArcRenderer()
                .initialize(pgel, this);
        } else if (pgel instanceof PGSegment) {
            return super.dual
                ? (Action) new SphericalPointRenderer()
                .initialize(pgel, this)
                : (Action) new SphericalArcRenderer()
                .initialize(pgel, this);
        } else if (pgel instanceof PGConic) {
            return (Action) new SphericalConic().init(
                pgel,
                this);
        } else if (pgel instanceof PGLocus) {
            return (Action) new SphericalLocus().init(pgel, this);
		} else if (pgel instanceof PGText) {
			return (super.dual ? (Action) null : (Action) new TextRenderer(pgel, this));
        } else if (pgel instanceof PGAngleMark) {
            return super.dual
                ? (Action) null
                : (Action) new SphericalAngleMark().init(pgel, this);
        } else if (pgel instanceof PolygonElement) {
            return (
                super.dual
                    ? (Action) null
                    : (Action) new SphericalPolygon().init(pgel, this));
        } else if (pgel instanceof PGIFS) {
            return (
                super.dual
                    ? (Action) null
                    : (Action) new IfsPolygon().setupPolygon(pgel, this));
        } else {
            return (Action) new NullRenderer().bind(pgel, this);
        }

    }

    /** map a screen point to a model element.
     *  here we assume that the screen point shows a
     *  point on the unit sphere.
     */
    public void screenToModel(Point sp, Kernel m) {
        screenToModel(sp.x, sp.y, m);
    }

    /** map a screen point to a model element.
     */
    public void screenToModel(int xScreen, int yScreen, Kernel m) {
        // Normalizes the pixel so that center maps to (0,0) and a point one radius to the right
        // maps to x=1.
        double x = (double) (xScreen - center.x) / radius;
        double y = (double) (yScreen - center.y) / radius;

        // Lifts the point onto the front hemisphere: x=0.6, y=0 gives z=0.8. Outside the disk z is
        // 0, but x and y are not shrunk, so the point lies off the unit sphere.
        double zz = 1 - x * x - y * y;
        spherePoint.set(
            x,
            y,
            zz > 0 ? Math.sqrt(zz) : 0);
        matrix.apply(spherePoint, m);
        // Only x and y, real and imaginary parts, are multiplied, so the dehomogenized point grows
        // by scale. projectToScreen reverses this with inverseScale.
        m.xRe *= scale;
        m.yRe *= scale;
        m.xIm *= scale;
        m.yIm *= scale;
    }

    /** project a model element to a screen point.
     */
    public boolean projectToScreen(Kernel m, OscillatorState sp) {
        // Works on a copy so the caller's Kernel is left unchanged.
        modelPoint.assign(m);
        modelPoint.xRe *= inverseScale;
        modelPoint.yRe *= inverseScale;
        modelPoint.xIm *= inverseScale;
        modelPoint.yIm *= inverseScale;
        modelPoint.normalize();
        matrix.applyInverse(modelPoint, spherePoint);
        // Orthographic view: a point on the hidden side plots at its own x and y, on top of the
        // front. The method returns true for every point, front or back.
        sp.setCoords(((spherePoint.xRe * radius) + center.x),((spherePoint.yRe * radius) + center.y));
        return true;        
    }

    public boolean worldToPixel(Kernel m, OscillatorState sp) {
        return projectToScreen(m, sp);
    }

    /** projectWithSign under the name the base port (and the IFS drawable) uses. */
    public void projectWithSignToScreen(Kernel m, int sign, Point sp) {
        // Chooses the Point overload below; the overload taking an OscillatorState has its own
        // body.
        projectWithSign(m, sign, sp);
    }

    /**
     * project Model element to screen Point, return whether
     * it is on the front side of the sphere.
     */
    public boolean projectToPointFront(Kernel m, Point sp) {
        modelPoint.assign(m);
        modelPoint.xRe *= inverseScale;
        modelPoint.yRe *= inverseScale;
        modelPoint.xIm *= inverseScale;
        modelPoint.yIm *= inverseScale;
        modelPoint.normalize();

        matrix.applyInverse(modelPoint, spherePoint);
        sp.move((int)((spherePoint.xRe * radius) + center.x),(int)((spherePoint.yRe * radius) + center.y));
        // Only a strictly positive z counts as front, so a point exactly on the rim reports false.
        return spherePoint.zRe > 0;
    }

    /**
     * project antipode if sign==-1
     */
    public void projectWithSign(
        Kernel m,
        int sign,
        Point sp) {
        modelPoint.assign(m);
        modelPoint.xRe *= inverseScale;
        modelPoint.yRe *= inverseScale;
        modelPoint.xIm *= inverseScale;
        modelPoint.yIm *= inverseScale;
        modelPoint.normalize();

        matrix.applyInverse(modelPoint, spherePoint);
        // hidden side is mirrored
        if (spherePoint.zRe < 0) {
            spherePoint.scale(-1);
        }

        // The int casts truncate toward zero rather than rounding.
        sp.move(
            (int)((sign * spherePoint.xRe * radius) + center.x),
            (int)((sign * spherePoint.yRe * radius) + center.y));
    }

    /**
     * project antipode if sign==-1
     */
    public void projectWithSignToScreen(
        Kernel m,
        int sign,
        OscillatorState sp) {
        modelPoint.assign(m);
        modelPoint.xRe *= inverseScale;
        modelPoint.yRe *= inverseScale;
        modelPoint.xIm *= inverseScale;
        modelPoint.yIm *= inverseScale;
        modelPoint.normalize();

        matrix.applyInverse(modelPoint, spherePoint);
        // hidden side is mirrored
        if (spherePoint.zRe < 0) {
            // Same mirroring as in the Point version, but the coordinates stay as doubles.
            spherePoint.scale(-1);
        }

        sp.setCoords(
            (sign * spherePoint.xRe * radius) + center.x,
            (sign * spherePoint.yRe * radius) + center.y);
    }

    public void updateLayout() {
        super.updateLayout();
		// A zero or negative size keeps the previous radius and center. Width and height are
		// halved in integer arithmetic before the 7% margin is taken off: a 400x300 port gives 150
		// - 21 = 129, and a width of 401 gives 200 - 28.07, cast to 171.
		if (getPortWidth() > 0 && getPortHeight() > 0) {
			// find new position and size for the sphere:
            radius = (int) ((getPortWidth() < getPortHeight())
                ? (getPortWidth() / 2 - getPortWidth() * 0.07)
                : (getPortHeight() / 2 - getPortHeight() * 0.07));
            center.x = getPortWidth() / 2;
            center.y = getPortHeight() / 2;

            drawer.setSize(getPortWidth(), getPortHeight());
            refreshView();
        }
    }

    /**
     * Turns the sphere so that the point under (x0,y0) comes under (x1,y1); both are lifted onto
     * the front hemisphere as screenToModel does.
     */
    public boolean dragView(int x0, int y0, int x1, int y1) {
        // Uses the same pixel normalization as screenToModel, so dragging matches where clicks
        // land.
        double ax = (double) (x0 - center.x) / radius, ay = (double) (y0 - center.y) / radius;
        double bx = (double) (x1 - center.x) / radius, by = (double) (y1 - center.y) / radius;
        double a = Math.sqrt(ax * ax + ay * ay), b = Math.sqrt(bx * bx + by * by);
        // outside the disk a point is taken on the rim
        if (a > 1) {
            ax /= a;
            ay /= a;
        }
        if (b > 1) {
            bx /= b;
            by /= b;
        }
        // Math.max keeps rounding after the rim scaling from making the square-root argument
        // slightly negative, which would give NaN.
        matrix.turn(ax, ay, Math.sqrt(Math.max(0, 1 - ax * ax - ay * ay)), bx, by,
                Math.sqrt(Math.max(0, 1 - bx * bx - by * by)));
        // Unlike the slider observer, this path does not call refreshView.
        recalculate();
        repaint();
        return true;
    }

    /** The view's default placement: the sphere unturned, at zoom 1. */
    public void resetView() {
        reset();
        // 500 is the slider value that the observer maps to scale 1.
        scaleSlider.setValue(500);
    }

    public void drawElements(Graphics g) {
        for (int i = 0; i < elements.size(); i++) {
            Action e = (Action) elements.elementAt(i);
            // Drops any drawable whose element is undefined or whose index is past the element's
            // count. The i-- keeps the loop from skipping the entry that shifts down into the
            // freed slot.
            if (e.element.isDefined() && (e.index < e.element.getCount())) {
                e.draw(g);
            } else {
                elements.removeElementAt(i--);
            }
        }

    }

    /**
     * draws the port to the screen.
     */
    public void paint(Graphics realGraphics) {
        // Nothing is painted when the buffer could not be set up.
        if (!initBuffer(realGraphics))
            return;

        drawer.prepare();

        // Gray covers everything outside the sphere, and the oval then restores the background
        // color inside it.
        offGraphics.setColor(java.awt.Color.gray);
        offGraphics.fillRect(0, 0, getPortWidth(), getPortHeight());

        // inside the sphere, fill with the background color.
        offGraphics.setColor(colors.getBackground());

        offGraphics.fillOval(
            center.x - radius,
            center.y - radius,
            2 * radius,
            2 * radius);

        // draw all children of the drawer:
        drawElements(offGraphics);

        // Back-side drawing comes first, so the outline, the contents and the front side are
        // painted over it. States 1 and 2 both use the alternate painter.
        switch (document.state) {
            case 0 :
                drawer.paintDefaultBack(offGraphics);
                break;
            case 1 :
                drawer.paintAlternateBack(offGraphics);
                break;
            case 2 :
                drawer.paintAlternateBack(offGraphics);
                break;
        }

        offGraphics.setColor(java.awt.Color.blue);
        offGraphics.drawOval(
            center.x - radius,
            center.y - radius,
            2 * radius,
            2 * radius);

        // Contents and the front side come after the outline, with the overlay last on top.
        paintContents(offGraphics);

        switch (document.state) {
            case 0 :
                drawer.paintDefault(offGraphics);
                break;
            case 1 :
                drawer.paintAlternate(offGraphics);
                break;
            case 2 :
                drawer.paintAlternate(offGraphics);
                break;
        }

        drawer.paintOverlay(offGraphics);

        // With no offscreen image nothing is copied to the screen, and the buffer graphics are
        // dropped.
        if (offImage != null) {
            realGraphics.drawImage(offImage, 0, 0, this);
        } else {
            offGraphics = null;
        }

    }

	/**
	* serialize the port's 3D content to HTML
	*/
	public void writeParams(PrintWriter out) {
		// Writes both the zoom pair and the two nine-entry matrices as param tags, under the names
		// readParams looks for.
		super.writeParams(out);
		out.println("<param  name=scal value=\"" + scale + "\">");
		out.println("<param  name=scalinv value=\"" + inverseScale + "\">");
		out.println("<param  name=mapxx value=\"" + matrix.xx + "\">");
		out.println("<param  name=mapxy value=\"" + matrix.xy + "\">");
		out.println("<param  name=mapxz value=\"" + matrix.xz + "\">");
		out.println("<param  name=mapyx value=\"" + matrix.yx + "\">");
		out.println("<param  name=mapyy value=\"" + matrix.yy + "\">");
		out.println("<param  name=mapyz value=\"" + matrix.yz + "\">");
		out.println("<param  name=mapzx value=\"" + matrix.zx + "\">");
		out.println("<param  name=mapzy value=\"" + matrix.zy + "\">");
		out.println("<param  name=mapzz value=\"" + matrix.zz + "\">");
				
		out.println("<param  name=mapixx value=\"" + matrix.ixx + "\">");
		out.println("<param  name=mapixy value=\"" + matrix.ixy + "\">");
		out.println("<param  name=mapixz value=\"" + matrix.ixz + "\">");
		out.println("<param  name=mapiyx value=\"" + matrix.iyx + "\">");
		out.println("<param  name=mapiyy value=\"" + matrix.iyy + "\">");
		out.println("<param  name=mapiyz value=\"" + matrix.iyz + "\">");
		out.println("<param  name=mapizx value=\"" + matrix.izx + "\">");
		out.println("<param  name=mapizy value=\"" + matrix.izy + "\">");
		out.println("<param  name=mapizz value=\"" + matrix.izz + "\">");
		
	}

    /**
     * read HTML params
     * 
     * @param ap the applet to read the params from
     */
    public void readParams(Applet ap) {
        super.readParams(ap);
        try {
            // A missing or malformed parameter makes the Double constructor throw. The exception
            // is caught, reported on standard output, and the zoom values are left as they were.
            scale = new Double(ap.getParameter("scal")).doubleValue();
            inverseScale =
                new Double(ap.getParameter("scalinv")).doubleValue();
        } catch (Exception e) {
            System.out.println("Error in HTML: check scal and scalinv");
        }

		// A fresh transform is filled entry by entry. If any parameter fails, the entries after it
		// keep the values the new PortTransform was built with. The slider is not moved to match
		// scal.
		matrix = new PortTransform();
        try {
			matrix.xx =
				new Double(ap.getParameter("mapxx")).doubleValue();

			matrix.xy =
				new Double(ap.getParameter("mapxy")).doubleValue();

			matrix.xz =
				new Double(ap.getParameter("mapxz")).doubleValue();

			matrix.yx =
				new Double(ap.getParameter("mapyx")).doubleValue();

			matrix.yy =
				new Double(ap.getParameter("mapyy")).doubleValue();

			matrix.yz =
				new Double(ap.getParameter("mapyz")).doubleValue();

			matrix.zx =
				new Double(ap.getParameter("mapzx")).doubleValue();

			matrix.zy =
				new Double(ap.getParameter("mapzy")).doubleValue();

			matrix.zz =
				new Double(ap.getParameter("mapzz")).doubleValue();

				
			matrix.ixx =
				new Double(ap.getParameter("mapixx")).doubleValue();

			matrix.ixy =
				new Double(ap.getParameter("mapixy")).doubleValue();

			matrix.ixz =
				new Double(ap.getParameter("mapixz")).doubleValue();

			matrix.iyx =
				new Double(ap.getParameter("mapiyx")).doubleValue();

			matrix.iyy =
				new Double(ap.getParameter("mapiyy")).doubleValue();

			matrix.iyz =
				new Double(ap.getParameter("mapiyz")).doubleValue();

			matrix.izx =
				new Double(ap.getParameter("mapizx")).doubleValue();

			matrix.izy =
				new Double(ap.getParameter("mapizy")).doubleValue();

			matrix.izz =
				new Double(ap.getParameter("mapizz")).doubleValue();
			

        } catch (Exception e) {
            System.out.println("Error in HTML: check map");
        }
    }


    public void writeState(ScriptWriter stw) {
        // Adds the two zoom values after the base port's state.
        super.writeState(stw);
		stw.writeDouble("Scale",this.scale);
		stw.writeDouble("InverseScal",this.inverseScale);
	}
	
    /**
     * resets the zoom and the transformation of the sphere.
     */
    public void reset() {
        // Sets the zoom directly without moving the slider; resetView adds the slider reset. The
        // new PortTransform replaces any turn made by dragView.
        super.reset();
		scale = 1.0;
		inverseScale = 1.0;
		matrix = new PortTransform();
    }
	    
    public String getPortName() {
        return "SphericalPort";
    }

}
