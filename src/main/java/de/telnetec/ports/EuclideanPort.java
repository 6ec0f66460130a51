/*
 * Maps a Euclidean construction between model coordinates and screen pixels through a single
 * origin and scale. It picks a renderer for each geometric element and draws the grid, axes, scale
 * bar and, in hyperbolic geometry, the unit circle. Zooms always start from a saved origin and
 * scale, so rememberView or setView must run before a zoom gesture. computeClipRegion and
 * rebuildView recompute the border lines and the hit table after every view change. The mesh, axes
 * and snap options, the view and the grid-step offset are carried through applet parameters and
 * construction files.
 */
package de.telnetec.ports;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGText;
import de.telnetec.math.Complex;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.Point;
import java.awt.PopupMenu;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;

import unnamed.Action;
import unnamed.AlgorithmElement;
import unnamed.AlgorithmHost;
import unnamed.AngleMark;
import unnamed.App;
import unnamed.ArcDrawable;
import unnamed.BoolOption;
import unnamed.BooleanCheckboxMenuItem;
import unnamed.ButtonElement;
import unnamed.ButtonPainter;
import unnamed.ChangeRouter;
import unnamed.CinderellaPort;
import unnamed.ConicDrawable;
import unnamed.HitHandler;
import unnamed.IfsPointCollector;
import unnamed.Kernel;
import unnamed.Localizer;
import unnamed.NullRenderer;
import unnamed.OscillatorState;
import unnamed.PolygonDrawable;
import unnamed.PolygonElement;
import unnamed.PortInfo;
import unnamed.ScriptWriter;
import unnamed.SegmentLabel;
import unnamed.ShapeGroup;
import unnamed.TextDrawable;
import unnamed.TransformedLocus;
import unnamed.ValueCheckboxMenuItem;

public class EuclideanPort extends CinderellaPort {

	/** Unit length. All coordinates are divided by this number and
	 *  multiplied with this number before drawing.
	 */
	public double scale = 25.0;

	/** Pixel position of the origin of the coordinate system.
	 */
	public Point origin = new Point(100,300);
	
	/** Remember the origin when saving view */
	private Point savedOrigin = new Point(100,300);

	/** Remember the scale when saving view */
	private double savedScale = 25.0;

    /**
     * World length between neighbouring grid lines; updateGridStep sets it from scale and
     * deltaFactor, and snapping, grid drawing and getGridPixelSize read it.
     */
    private double gridStep = .01;
    /**
     * User offset into the step table of updateGridStep, clamped there to -2..2; a positive value
     * picks a finer grid, a negative one a coarser grid.
     */
    private int deltaFactor=0;

	/**
	 * Scratch point reused by both pixelToSnappedWorld overloads for the nearest grid point.
	 */
	private Kernel snapPoint = new Kernel();

	/** ************************************************************ */
	/** Mesh, Snap, etc. **/
	/** ************************************************************ */
	
	public BoolOption mesh = new BoolOption("mesh",false);
    public BoolOption axes = new BoolOption("axes",false);
    public BoolOption snap = new BoolOption("snap",false);

    /**
     * Homogeneous lines through the view's edges, taken one pixel outside the visible area;
     * computeClipRegion fills them.
     */
    public Kernel clipLeft = new Kernel();
	public Kernel clipTop = new Kernel();
    public Kernel clipRight = new Kernel();
	public Kernel clipBottom = new Kernel();

    /**
     * Same lines as the clip lines, but margin pixels inside the view.
     */
    public Kernel insetLeft = new Kernel();
    public Kernel insetTop = new Kernel();
    public Kernel insetRight = new Kernel();
    public Kernel insetBottom = new Kernel();

	public int margin = 3;
	
	private String deltaText;
	/**
	 * Scratch positions reused by the drawing methods, so drawing must not run from two threads at
	 * once.
	 */
	private Point axisOriginPixel = new Point();
	private OscillatorState originCoords=new OscillatorState();
	private OscillatorState unitCoords=new OscillatorState();

	
   /**
    * Scratch homogeneous points reused by drawAxes, drawUnitCircle and drawGrid.
    */
   private Kernel worldPoint = new Kernel();
   private Kernel stepVector = new Kernel();
    
   /**
    * Revalidates and repaints on option or document changes, but only after a palette exists,
    * because drawing reads its colors.
    */
   private Observer changeObserver = new Observer() {
		public void update(Observable obs, Object obj) {
			if (palette!=null) {
			    validate();
			    repaint();
			}
		}
	};

	public EuclideanPort() {
		super();

		mesh.addObserver(changeObserver);
		axes.addObserver(changeObserver);
		snap.addObserver(changeObserver);

		// Couples snap, mesh and axes through routers built on each option in turn, with the
		// trigger tuples deciding which values follow.
		ChangeRouter router;
		router = new ChangeRouter(snap);
		router.addTrigger(snap,true, axes,false, mesh,true);
		router.addTrigger(snap,true, mesh,false, axes,true);
		router = new ChangeRouter(mesh);
		router.addTrigger(mesh,false, axes,false, snap,false);
		router = new ChangeRouter(axes);
		router.addTrigger(mesh,false, axes,false, snap,false);

		// Gives origin, scale and grid step their first values from the current view size.
		resetView();
	}
		
	// :portcoupling:
	// This function is the central switchboard
	// that translates
	// the PGElements from the geometry level to the
	// Drawable level.
	
	/**
	 * Get appropriate Drawable for a PGElement.
	 *
	 * There's a a selection of translators, depending on
	 * the kind of element.
	 */
	public Action createDrawable(PGElement e) {
			// In dual mode the renderers swap roles: points get a SegmentLabel, while lines and
			// segments get a ShapeGroup.
			if (e instanceof PGPoint) {
				return dual?(Action)(new SegmentLabel().init(e,this)):(Action)(new ShapeGroup().init(e,this));
			} else if (e instanceof PGLine) {
				return dual?(Action)(new ShapeGroup().init(e,this)):(Action)(new SegmentLabel().init(e,this));
			} else if (e instanceof PGSegment) {
				return dual?(Action)(new ShapeGroup().init(e,this)):(Action)(new SegmentLabel().init(e,this));
			} else if (e instanceof PGLocus) {
				return (Action)(new TransformedLocus().init(e,this));
			} else if (e instanceof PGText) {
				// Texts, arcs, polygons, angle marks, buttons and IFS elements have no renderer in
				// dual mode and yield null.
				return dual?null:(Action)(new TextDrawable(e,this));
			} else if (e instanceof PGArc) {
				return dual?null:(Action)(new ArcDrawable().init(e,this));
			} else if (e instanceof PGConic) {
				// Conics deliver a ConicDrawable, just as the others do.
				return (Action)(new ConicDrawable().init(e,this));
			} else if (e instanceof PolygonElement) {
				return dual?null:(Action)(new PolygonDrawable().init(e,this));
			} else if (e instanceof PGAngleMark) {
				return dual?null:(Action)(new AngleMark().init(e,this));
			} else if(e instanceof ButtonElement){
				return dual?null:(Action)(new ButtonPainter().init(e,this));
			} else if (e instanceof PGIFS) {
				return dual?null:(Action)(new IfsPointCollector().init(e,this));
			} else if (e instanceof AlgorithmElement) {				
				return (Action)(new AlgorithmHost().init(e,this));
			}
			// Any other element type gets a NullRenderer, so null is returned only in the dual
			// cases above.
			return (Action)(new NullRenderer().init(e,this));
	}


	/** ************************************************************ */
	/** Mapping between coordinates **/
	/** ************************************************************ */
	
	/** Convert screen coordinates to geometry coordinates.
	 */
	public void screenToModel(Point p,Kernel point) {
		screenToModel(p.x,p.y,point);
	}
	public void screenToModel(int x,int y,Kernel point) {
		// The y axis is not flipped, so model y grows downward like pixel y; the result has z = 1.
		// Example: origin (100,300), scale 25, pixel (150,250) gives (2,-2,1).
		point.set((x-origin.x)/scale,(y-origin.y)/scale,1.0);
	}
	public void screenToModel(double x,double y,Kernel point) {
		point.set((x-origin.x)/scale,(y-origin.y)/scale,1.0);
	}

	/** Convert screen coordinates to geometry coordinates.
	 *
	 *  We have a threshold around each grid point.
	 *  If the clicked point is within this threshold, we return this grid point.
	 */
	public void pixelToSnappedWorld(int x,int y,Kernel point) {
		point.set((x-origin.x)/scale,(y-origin.y)/scale,1.0);

		// Snapping needs both snap and mesh on; otherwise the plain model point is kept.
		if (snap.value && mesh.value) {
			snapPoint.set(Math.round(point.xRe/gridStep)*gridStep,Math.round(point.yRe/gridStep)*gridStep,1.0);
			double dx = snapPoint.xRe-point.xRe;
			double dy = snapPoint.yRe-point.yRe;
			// Snaps only within gridStep/√30 of the rounded grid point. With gridStep 1 and scale
			// 25, that is about 0.18 units, or roughly 4.6 pixels.
			if (dx*dx+dy*dy<gridStep*gridStep/30) {
				point.assign(snapPoint);
			}
		}
	}

	/**
	 * Same conversion and snap rule as the int overload, for a Point.
	 */
	public void pixelToSnappedWorld(Point p,Kernel point) {
		point.set((p.x-origin.x)/scale,(p.y-origin.y)/scale,1.0);

		if (snap.value && mesh.value) {
			snapPoint.set(Math.round(point.xRe/gridStep)*gridStep,Math.round(point.yRe/gridStep)*gridStep,1.0);
			double dx = snapPoint.xRe-point.xRe;
			double dy = snapPoint.yRe-point.yRe;

			if(dx*dx+dy*dy<gridStep*gridStep/30) {
				point.assign(snapPoint);
			}
		}
	}
	
	/** Convert geometry coordinates to pixel coordinates.
	 */
	public boolean worldToPixel(Kernel point,OscillatorState pixel) {
		double x;
		double y;

		// A point with z = 0 lies at infinity and has no pixel; the caller gets false and pixel is
		// left unchanged.
		if (point.zRe==0 && point.zIm==0) {
			return(false);
		}

		if(point.zIm==0) {
			x=point.xRe/point.zRe;
			y=point.yRe/point.zRe;
		}else {
			// complex homogeneous coordinate: divide by (zRe + i zIm) and keep the real part
			double norm= point.zRe*point.zRe+ point.zIm*point.zIm;
			// Real part of x/z computed as Re(x·conj z)/|z|².
			x=(point.xRe*point.zRe+point.xIm*point.zIm)/norm;
			y=(point.yRe*point.zRe+point.yIm*point.zIm)/norm;
		}
		pixel.setCoords(x*scale+origin.x,y*scale+origin.y);
		
		return true;
	}

	/** ************************************************************ */
	/** Saved view parameters, so we can return to the view **/
	/** ************************************************************ */

	public void rememberView() {
		// Stores the current view as the base for zoomAround and fetch.
		savedScale = scale;
		savedOrigin.move(origin.x,origin.y);
	}

	/** Returns to the saved view (the one setView or rememberView kept); Fetch. */
	public void fetch() {
		origin.move(savedOrigin.x, savedOrigin.y);
		scale = savedScale;
	}

	/** Origin and scale were put back (an undo): a later zoom starts from them, the grid follows them. */
	public void recomputeTransform() {
		// Saves the restored view as the zoom base and recomputes the grid step for its scale.
		rememberView();
		updateGridStep();
	}

	public synchronized boolean zoomAround(Point p,double targetFactor,double withFactor) {
		// With f = 1-w+t·w as the new scale factor, w is reduced so the scale stays within
		// 0.0001..10000. Example: saved scale 8000, t = 2, w = 1 would give 16000, so w becomes
		// 0.25, f 1.25 and the scale 10000.
		if (savedScale*(1-withFactor+targetFactor*withFactor) > 10000.0) {
			withFactor = (10000.0/savedScale-1)/(-1+targetFactor);
		}
		if (savedScale*(1-withFactor+targetFactor*withFactor) < 0.0001) {
			withFactor = (0.0001/savedScale-1)/(-1+targetFactor);
		}
		// A negligible weight changes nothing and returns false without rebuilding.
		if (withFactor > 1e-12) {
			// Starts from the saved view, not the current one, so repeated calls during a drag do
			// not compound.
			origin.move(savedOrigin.x,savedOrigin.y);
			scale = savedScale;
			
			// New origin = origin·f − p·t·w. With w = 1, the pixel p lands at screen (0,0). For
			// example, t = 2 and p = (50,150) turn origin (100,300) into (100,300) again while the
			// scale doubles.
			origin.x *= 1-withFactor+targetFactor*withFactor;
			origin.y *= 1-withFactor+targetFactor*withFactor;
			origin.x -= (p.x)*targetFactor*withFactor;
			origin.y -= (p.y)*targetFactor*withFactor;
			scale *= 1-withFactor+targetFactor*withFactor;
			updateGridStep();
			rebuildView();
			return true;
		}
		return false;
		
	}

	/**
	 * Like rebuildView, plus an extra grid-step update and a repaint.
	 */
	public void refreshView() {
		updateGridStep();
		rebuildView();
		repaint();
	}

	public void computeClipRegion() {
		// Corners lie one pixel outside the view, so the clip lines enclose every visible pixel.
		Point upperleft = new Point(-1, -1);
		Point lowerleft = new Point(-1, viewHeight() + 1);
		Point upperright = new Point(viewWidth()+ 1, -1);
		Point lowerright = new Point(viewWidth() + 1, viewHeight() + 1);

		Kernel wUL = new Kernel(0, 0, 0);
		Kernel wLL = new Kernel(0, 0, 0);
		Kernel wUR = new Kernel(0, 0, 0);
		Kernel wLR = new Kernel(0, 0, 0);
		screenToModel(upperleft, wUL);
		screenToModel(lowerleft, wLL);
		screenToModel(upperright, wUR);
		screenToModel(lowerright, wLR);

		Kernel k = new Kernel(0, 0, 0);

		// The cross product of two homogeneous points is the line through them; the corners are
		// taken in one rotational order around the rectangle.
		k.cross(wUL, wLL);
		clipLeft.assign(k);
		k.cross(wLL, wLR);
		clipBottom.assign(k);
		k.cross(wLR, wUR);
		clipRight.assign(k);
		k.cross(wUR, wUL);
		clipTop.assign(k);

		// The same construction, margin pixels inside the border, gives the inset lines.
		upperleft.setLocation(margin, margin);
		lowerleft.setLocation(margin, viewHeight() - margin);
		upperright.setLocation(viewWidth() - margin, margin);
		lowerright.setLocation(viewWidth() - margin, viewHeight() - margin);

		screenToModel(upperleft, wUL);
		screenToModel(lowerleft, wLL);
		screenToModel(upperright, wUR);
		screenToModel(lowerright, wLR);

		k.cross(wUL, wLL);
		insetLeft.assign(k);
		k.cross(wLL, wLR);
		insetBottom.assign(k);
		k.cross(wLR, wUR);
		insetRight.assign(k);
		k.cross(wUR, wUL);
		insetTop.assign(k);

		// The hit table is resized to the view and emptied, because element positions change with
		// the view.
		super.hitTable.setArea(viewWidth(), viewHeight());
		super.hitTable.reset();
	}

	public void rebuildView() {
		// Clip lines and grid step are recomputed before the drawables, which may read them.
		computeClipRegion();
		updateGridStep();
		updateDrawables();
		repaint();
	}

	public void attachDocument(App d) {
		super.attachDocument(d);
		// Document changes also trigger a revalidate and repaint.
		d.changeNotifier.addObserver(changeObserver);
    }

	/** ************************************************************ */
	/** Scale and origin, scaling and size of grid **/
	/** ************************************************************ */
	
	public void setView(int pos_x,int pos_y,double sc) {
		scale = sc;
		origin.move(pos_x, pos_y);

		// Also makes this view the base for later zooms and fetch.
		savedScale = sc;
		savedOrigin.move(pos_x, pos_y);

		updateGridStep();
	}

    /**
     * Calculate gridStep depending on scale
     */
    public void updateGridStep() {
        // aim for grid lines roughly 50 pixels apart
        double delta = 50/scale;
        // Decimal exponent of the target step. Example: scale 25 gives delta 2, exp 0, pot 1.
        // Since 2 is not above 2.0, i = 2 and the step is 1, or 25 pixels. Scale 100 gives delta
        // 0.5, pot 0.1 and i = 4, so the step is 0.5, or 50 pixels.
        double exp = Math.floor( Math.log(delta)/Math.log(10) );
        double pot = 1;
        int i;

		// Candidate multiples of pot; the default index lies in 2..5, and after the offset of at
		// most 2 it stays within 0..7.
		double steps[] = new double[]{.25,.5,1,2.5,5,10,25,50}; 

        if (deltaFactor<-2) {
            deltaFactor=-2;
        }
        if (deltaFactor>2) {
            deltaFactor=2;
        }

        // Builds pot = 10^exp by repeated multiplication or division.
        if (exp < 0) {
            while (exp < 0) {
                pot /= 10;
				exp++;
            }
        } else if (exp > 0) {
            while (exp > 0) {
                pot *= 10;
				exp--;
            }
        }
        
        // Chooses the largest of 1, 2.5, 5 or 10 times pot whose 80% is still below delta.
        if (delta>(10*pot)*.8) {
			i=5;
        } else if (delta>(5*pot)*.8) {
			i=4;
        } else if (delta>(2.5*pot)*.8) {
			i=3;
        } else {
			i=2;
        }
        
        // Subtracting deltaFactor moves toward finer steps for positive values.
        i=i-deltaFactor;

        gridStep = pot*steps[i];
    }


    public void drawScaleBar(Graphics g, int x, int y, int length, double delta) {
		// Moves the bar left by its length if it would end within 7 pixels of the right edge, and
		// up by its length if it sits within 7 pixels of the bottom.
		if (viewWidth()-x-length<7) {
			x-=length;
		}
		if (viewHeight()-y<7) {
			y-=length;
		}
		g.setColor(palette.getColor(4));
		g.drawLine(x,y,x+length,y);
		g.drawLine(x,y+1,x+length,y+1);
		g.drawLine(x,y-1,x+length,y-1);
		g.drawLine(x,y-3,x,y+3);
		g.drawLine(x+length,y-3,x+length,y+3);
		// Labels the bar with the world length it spans.
		this.deltaText =""+delta;
		g.drawString(this.deltaText,x+5,y-3);
    }

    //Draw X and Y axes
    public void drawAxes(Graphics g) {
		// The axes are three-pixel-wide lines through the pixel of the model origin.
		worldPoint.set(0.0,0,1.0);
		this.worldToPixel(worldPoint, axisOriginPixel);

		g.setColor(palette.getColor(2));
			g.drawLine(axisOriginPixel.x, 0, axisOriginPixel.x, viewHeight());
			g.drawLine(axisOriginPixel.x-1, 0, axisOriginPixel.x-1, viewHeight());
			g.drawLine(axisOriginPixel.x+1, 0, axisOriginPixel.x+1, viewHeight());

			g.drawLine(0, axisOriginPixel.y, viewWidth(), axisOriginPixel.y);
			g.drawLine(0, axisOriginPixel.y-1, viewWidth(), axisOriginPixel.y-1);
			g.drawLine(0, axisOriginPixel.y+1, viewWidth(), axisOriginPixel.y+1);
	}

	public void drawUnitCircle(Graphics g,boolean thick) {
		worldPoint.set(0,0,1.0);
		worldToPixel(worldPoint,originCoords);
		worldPoint.set(1,0,1.0);
		worldToPixel(worldPoint,unitCoords);
		// The radius in pixels is the screen distance from (0,0) to (1,0), which equals scale.
		double r=unitCoords.getXPos()-originCoords.getXPos();
		g.setColor(palette.getColor(2));
		g.drawOval((int) (originCoords.getXPos()-r), (int) (originCoords.getYPos()-r+1), (int) (r*2), (int) (r*2));
		// The thick variant adds four one-pixel-shifted ovals.
		if (thick) {
			g.drawOval((int) (originCoords.getXPos()-r+1), (int) (originCoords.getYPos()-r), (int) (r*2), (int) (r*2));
			g.drawOval((int) (originCoords.getXPos()-r-1), (int) (originCoords.getYPos()-r), (int) (r*2), (int) (r*2));
			g.drawOval((int) (originCoords.getXPos()-r), (int) (originCoords.getYPos()-r), (int) (r*2), (int) (r*2));
			g.drawOval((int) (originCoords.getXPos()-r), (int) (originCoords.getYPos()-r+2), (int) (r*2), (int) (r*2));
		}
	}

    /**
     * Create gridStep lines in the x and y directions
     */
    public void drawGrid(Graphics g) {
		// In hyperbolic geometry the thin unit circle is drawn even with mesh and axes off.
		if (document.getGeometry()==Geometry.HYPERBOLIC) {
			drawUnitCircle(g,false);
		}
		if (mesh.value || axes.value) {
			int xCount = viewWidth();
			int yCount = viewHeight();
			int tickLength = 4;

			worldPoint.set(0,0,1.0);
			stepVector.set(gridStep,0,1.0);
			worldToPixel(worldPoint,originCoords);
			this.worldToPixel(worldPoint, axisOriginPixel);
			worldToPixel(stepVector,unitCoords);
			// Pixel spacing of the grid lines, i.e. gridStep·scale.
			double r=unitCoords.getXPos()-originCoords.getXPos();

			// first grid line at or before the upper left corner
			screenToModel(0,0,worldPoint);
			// Floors the model point of pixel (0,0) to a grid multiple, so the first line is at or
			// above and left of the corner.
			worldPoint.normalize();
			worldPoint.xRe=Math.floor(worldPoint.xRe/gridStep)*gridStep;
			worldPoint.yRe=Math.floor(worldPoint.yRe/gridStep)*gridStep;
			worldToPixel(worldPoint,originCoords);
            
            g.setColor(palette.getColor(1));
            double x;
            double y;
            if (mesh.value) {
				// Steps by r pixels; after these loops, x and y hold the first positions past the
				// right and bottom edges.
				for (x = originCoords.getXPos(); x < xCount; x+= r) {
					g.drawLine((int) x, 0, (int) x, yCount);
				}
				for (y = originCoords.getYPos(); y < yCount; y+= r) {
					g.drawLine(0, (int) y, xCount, (int) y);
				}
			} else {
				// Without mesh, only short ticks of tickLength pixels are drawn across each axis.
				int i_0 = axisOriginPixel.x - tickLength;
				int i_1 = axisOriginPixel.x + tickLength;
				int j_0 = axisOriginPixel.y - tickLength;
				int j_1 = axisOriginPixel.y + tickLength;

				for (x = originCoords.getXPos(); x < xCount; x+= r) {
					g.drawLine((int) x, j_0, (int) x, j_1);
				}
				for (y = originCoords.getYPos(); y < yCount; y+= r) {
					g.drawLine(i_0, (int) y, i_1, (int) y);
				}
			}
			
            if (axes.value) {
				// With mesh, the scale bar sits one grid cell up and two cells left of where the
				// loops stopped.
				y -= r;
				x -= 2*r;
				if (!mesh.value) {
					// Without mesh, the bar sits about 10 pixels inside the lower right corner.
					y=yCount-10;
					x=xCount-10-r;
				}
				drawAxes(g);
				drawScaleBar(g, (int) x, (int) y, (int) r, gridStep);
            }
			// Draws the thick unit circle over the grid lines.
			if (document.getGeometry() instanceof Hyperbolic) {
				drawUnitCircle(g,true);
			}
		}
    }

	public void writeParams (PrintWriter pw) {
		super.writeParams(pw);
		// Writes applet parameter tags that readParams parses back, including deltafactor.
		pw.println ("<param  name=mesh value=\""+mesh.value+"\">");
		pw.println ("<param  name=axes value=\""+axes.value+"\">");
		pw.println ("<param  name=snap value=\""+snap.value+"\">");
		pw.println ("<param  name=scale value=\""+scale+"\">");
		pw.println ("<param  name=originx value=\""+origin.x+"\">");
		pw.println ("<param  name=originy value= \""+origin.y+"\">");
		pw.println ("<param  name=deltafactor value= \""+deltaFactor+"\">");
	}
	public void readParams (Applet ap) {
		super.readParams(ap);
		// snap, mesh and axes are read outside the try; a missing one is false.
		snap.setValue("true".equals(ap.getParameter("snap")));
		// Any value other than the exact string "true" sets the option to false.
		mesh.setValue("true".equals(ap.getParameter("mesh")));
		axes.setValue("true".equals(ap.getParameter("axes")));
		try {
			String sorigx, sorigy, scale1;
			sorigx = ap.getParameter ("originx");
			sorigy = ap.getParameter ("originy");
			scale1 = ap.getParameter ("scale");
			// Missing or malformed origin or scale throws here, which also skips deltafactor. If
			// only deltafactor fails, the view is still set.
			setView(new Integer(sorigx).intValue(),new Integer(sorigy).intValue(),new Double(scale1).doubleValue());
			deltaFactor = new Integer(ap.getParameter ("deltafactor")).intValue();
		} catch (Exception exc) {
			System.err.println("Error in HTML: check scale, deltafactor and origin");
		}
		// Always rebuilds, so the deltaFactor just read takes effect even though setView computed
		// the grid before it.
		rebuildView();
	}
	/**
	 * Stores options, scale and origin; deltaFactor is not among them.
	 */
	public void storeSettings(ScriptWriter pw) {
		super.storeSettings(pw);
		pw.writeBoolean("Mesh", mesh.value);
		pw.writeBoolean("Axes", axes.value);
		pw.writeBoolean("Snap", snap.value);
		pw.writeDouble("Scale", scale);
		pw.writeInt("OriginX", origin.x);
		pw.writeInt("OriginY", origin.y);
	}
	/** Takes what storeSettings wrote, as the construction file brought it back. */
	public void takeSettings(PortInfo info) {
		String n = getPortName();
		// The presence of the Mesh key decides whether this port's settings are applied; Axes,
		// Snap, OriginX, OriginY and Scale are then read without further checks.
		if (info.get(n, "Mesh") != null) {
			mesh.setValue(((Boolean) info.get(n, "Mesh")).booleanValue());
			axes.setValue(((Boolean) info.get(n, "Axes")).booleanValue());
			snap.setValue(((Boolean) info.get(n, "Snap")).booleanValue());
			// Numbers come back as Complex; the real part is used and the origin is truncated to
			// int.
			setView((int) ((Complex) info.get(n, "OriginX")).real,
					(int) ((Complex) info.get(n, "OriginY")).real, ((Complex) info.get(n, "Scale")).real);
			rebuildView();
		}
	}
	public void resetView() {
		super.resetView();
		this.scale=25;
		// Puts the origin one third across and two thirds down the view; a zero-size view gives
		// (0,0).
		this.origin.x=viewWidth()*1/3;
		this.origin.y=viewHeight()*2/3;
		updateGridStep();
   		rebuildView();
   		repaint();
	}
	public void updateLayout() {
		super.updateLayout();
	   	// Rebuilds only when the view has a positive size.
	   	if (viewWidth()>0 && viewHeight()>0) {
			rebuildView();
       	}
	}
	public double getGridPixelSize() {
		// Pixel distance between grid lines; for example, step 1 at scale 25 gives 25.
		return gridStep*scale;
	}
	public void zoomToFit() {
		double minx, miny, maxx, maxy;
		minx = Double.MAX_VALUE;
		maxx =-Double.MAX_VALUE;
		miny = Double.MAX_VALUE;
		maxy =-Double.MAX_VALUE;
		boolean anyVisiblePoint=false;
		// Scans all 256 hit-table slots and uses the screen positions of visible ShapeGroups whose
		// element vector is defined.
		for (int i=0;i<256;i++) {
			HitHandler hh = super.hitTable.handlers[i];
			if (hh==null) {
				continue;
			}
			int size = hh.count;
			Action da;
			for (int j = 0; j < size; j++) {
				da = hh.actions[j];
				if (da.isVisible()) {
					if (da instanceof ShapeGroup) {
						ShapeGroup sg = (ShapeGroup)da;
						if (((PGFlat)((Action)sg).element).vector.isDefined()) {
							anyVisiblePoint=true;
							minx = minx<sg.screenPos.getXPos()?minx:sg.screenPos.getXPos();
							maxx = maxx>sg.screenPos.getXPos()?maxx:sg.screenPos.getXPos();
							miny = miny<sg.screenPos.getYPos()?miny:sg.screenPos.getYPos();
							maxy = maxy>sg.screenPos.getYPos()?maxy:sg.screenPos.getYPos();
						}
					}
				}
			}
	    }
		if (anyVisiblePoint) {
			double sidex = maxx-minx;
			double sidey = maxy-miny;
			// Widens the box by 10% on each side, so it spans 1.2 times its size.
			minx -= sidex*.10;
			maxx = minx+sidex*1.2;

			miny -= sidey*.10;
			maxy = miny+sidey*1.2;
			sidex*= 1.2;
			sidey*= 1.2;
			Point pp;
			double rat;
			// A single point is centred at the unchanged scale: rat = 1, and pp is placed half a
			// view up and left of it.
			if (sidex*sidex<1e-11 && sidey*sidey<1e-11) {
				// single point
				pp = new Point((int) minx-viewWidth()/2, (int) miny-viewHeight()/2);
				rat = 1;
			} else if (sidex * viewHeight() > sidey * viewWidth()) {
				rat = sidex/viewWidth();
				miny = (maxy+miny-viewHeight()*sidex/viewWidth())/2;
				pp = new Point((int) minx, (int) miny);
			} else {
				rat = sidey/viewHeight();
				minx = (maxx+minx-viewWidth()*sidey/viewHeight())/2;
				pp = new Point((int) minx, (int) miny);
			}

			// zoomAround starts from the saved view, so the current view is saved first. With w =
			// 1, pp ends at the upper left corner.
			rememberView();
			zoomAround(pp, 1.0/rat, 1.0);
			refreshView();
		}
	}

	/** ************************************************************ */
	/** Functions for the handling of the 'look' of the view **/
	/** ************************************************************ */
	
	/** Name of this kind of port.
	 */
	public String getPortName() {
		return "EuclideanPort";
	}
	
	/** A popup menu for the port
	 */
	public PopupMenu createPopupMenu() {
		PopupMenu pm = super.createPopupMenu();
		pm.add(new BooleanCheckboxMenuItem(axes));
		pm.add(new BooleanCheckboxMenuItem(mesh));
		pm.add(new BooleanCheckboxMenuItem(snap));
		// the arrows of the selected segments and arcs: one item a value of the option
		Menu arrows = new Menu(Localizer.translate(document.settings.arrowMode.getKey()));
		// One checkbox for each of the four values 0..3 of the document's arrow mode.
		for (int i = 0; i < 4; i++)
			arrows.add(new ValueCheckboxMenuItem(document.settings.arrowMode, i));
		pm.add(arrows);
		return pm;
	}
}
