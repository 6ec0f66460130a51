/*
 * Traces a locus on screen, then draws and hit-tests the result. update picks a trace from the
 * document state: computeLocus steps the locus algorithm and stores pixel positions in the
 * coordinate buffers, rescaling the step by the bend of the last three points. computeLocusFast
 * instead stores a clone of the traced element's drawable per step in children. For a segment, the
 * runs go both ways with a 10000 marker point after each run. draw and hitTest read only the last
 * trace's buffers, and init must run before any of these calls.
 */
package unnamed;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.Program;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public abstract class PlotLocus extends Action {
	/**
	 * Pixel coordinates of traced points; entries at 10000 separate the runs of a segment trace.
	 */
	public double[] pointXs;
	public double[] pointYs;
	/**
	 * Scratch buffers that drawSampled fills with one polyline at a time.
	 */
	public int[] screenXs;
	public int[] screenYs;

	/**
	 * writeIndex is the next free slot; pointCount takes its value after each trace.
	 */
	public int pointCount;
	public int writeIndex;
	/**
	 * Its sign picks the tracing direction, and adjustStep rescales it during a trace.
	 */
	public double stepSize;
	public Kernel probePoint2 = new Kernel();

	public int plotWidth,plotHeight;
	public int halfWidth,halfHeight;
	/**
	 * Squared half-diagonal of the view in pixels, recomputed at the start of each computeLocus.
	 */
	public double maxDiagSq, halfDiagSq;

	/**
	 * initParams sets these. adjustStep compares the squared bend value with the first three,
	 * treats stepLimit as a pixel distance and scales stepSize by the two factors.
	 */
	public double maxCurvature;
	public double flatThreshold;
	public double closeThreshold;
	public double stepLimit;
	public double growFactor;
	public double shrinkFactor;

	/**
	 * Starting step, rescaled after a trace so the point count moves toward the element's drafting
	 * count.
	 */
	public double baseStep = 0.02;

	public Kernel probePoint = new Kernel();
	public Kernel locusPoint = new Kernel();
	/**
	 * startPoint is the last point in collecting mode; prevPoint, nextPoint and candidatePoint are
	 * the three-point window adjustStep measures.
	 */
	public OscillatorState startPoint = new OscillatorState();
	public OscillatorState endPoint = new OscillatorState();
	public OscillatorState prevPoint = new OscillatorState();
	public OscillatorState nextPoint = new OscillatorState();
	public OscillatorState candidatePoint = new OscillatorState();
	public Locus locus;
	public Action[] children;
	/**
	 * A nonzero value in any of these ends the stepping loop in computeLocus.
	 */
	public int stepStatus;
	public int lastStatusA;
	public int lastStatusB;
	public boolean literalFlag = false;
	public boolean isLiteral = false;
	public boolean isDense = false;

	/**
	 * When set, addPoint draws short segments instead of storing points, and the four sample
	 * fields become drawSmallSegment's arguments.
	 */
	public boolean isCollecting = false;
	public int sampleRate;
	public int sampleTolerance;
	public int sampleCount;
	public int sampleLimit;

	/**
	 * Drawable of the traced element; computeLocusFast updates it each step and clones it into
	 * children.
	 */
	public Action elementFactory;
	public PGElement sourceElement;

	/**
	 * Allocates the 1000-slot buffers and takes the locus algorithm and its target element from
	 * el.
	 */
	public Action init(PGElement el, CinderellaPort hst) {
		super.init(el, hst);
		pointCount = ((PGLocus)element).sampleCount;
		// All buffers share the 1000-slot capacity. The 990-step quotas below keep each traced run
		// under it.
		// A segment's second run gets only the steps the first left, so both runs fit together.
		pointXs = new double[1000];
		pointYs = new double[1000];
		screenXs = new int[1000];
		screenYs = new int[1000];
		children = new Action[1000];
		locus = (Locus)element.algorithm;
		sourceElement = ((Locus)el.algorithm).targetElement;
		elementFactory = port.createDrawable(sourceElement);
		return this;
	}

	/**
	 * Thickens the polyline by redrawing it at small offsets: when the element is selected, a ring
	 * of copies in pc comes first, then the body in lc. Widths above 3 are capped and widths below
	 * 1 draw nothing. In each case the translations sum to zero, so g ends at its starting offset.
	 */
	public void drawThickPolyline(Graphics g, Color pc, Color lc,
	int[] px, int[] py, int np, int lw) {
		if(lw>3) lw=3;
		if(element.isSelected()) {
		g.setColor(pc);
		switch(lw) {
		case 1:
			g.translate(-1,0);
			g.drawPolyline(px,py,np);
			g.translate(1,-1);
			g.drawPolyline(px,py,np);
			g.translate(1,1);
			g.drawPolyline(px,py,np);
			g.translate(-1,1);
			g.drawPolyline(px,py,np);
			g.translate(0,-1);
			break;
		case 2:
			g.translate(-2,0);
			g.drawPolyline(px,py,np);
			g.translate(1,-1);
			g.drawPolyline(px,py,np);
			g.translate(1,-1);
			g.drawPolyline(px,py,np);
			g.translate(1,1);
			g.drawPolyline(px,py,np);
			g.translate(1,1);
			g.drawPolyline(px,py,np);
			g.translate(-1,1);
			g.drawPolyline(px,py,np);
			g.translate(-1,1);
			g.drawPolyline(px,py,np);
			g.translate(-1,-1);
			g.drawPolyline(px,py,np);
			g.translate(1,-1);
			break;
		case 3:
			g.translate(-3,-1);
			g.drawPolyline(px,py,np);
			g.translate(1,-1);
			g.drawPolyline(px,py,np);
			g.translate(1,-1);
			g.drawPolyline(px,py,np);
			g.translate(2,0);
			g.drawPolyline(px,py,np);
			g.translate(1,1);
			g.drawPolyline(px,py,np);
			g.translate(1,1);
			g.drawPolyline(px,py,np);
			g.translate(0,2);
			g.drawPolyline(px,py,np);
			g.translate(-1,1);
			g.drawPolyline(px,py,np);
			g.translate(-1,1);
			g.drawPolyline(px,py,np);
			g.translate(-2,0);
			g.drawPolyline(px,py,np);
			g.translate(-1,-1);
			g.drawPolyline(px,py,np);
			g.translate(-1,-1);
			g.drawPolyline(px,py,np);
			g.translate(3,-1);
			break;
		}
		}
		g.setColor(lc);
		switch(lw) {
		// There is no break, so width 2 draws four neighbor copies and then falls into case 1 for
		// the center line.
		case 2:
			g.translate(-1,0);
			g.drawPolyline(px,py,np);
			g.translate(1,-1);
			g.drawPolyline(px,py,np);
			g.translate(1,1);
			g.drawPolyline(px,py,np);
			g.translate(-1,1);
			g.drawPolyline(px,py,np);
			g.translate(0,-1);
		case 1:
			g.drawPolyline(px,py,np);
			break;
		case 3:
			g.translate(-2,0);
			g.drawPolyline(px,py,np);
			g.translate(0,-1);
			g.drawPolyline(px,py,np);
			g.translate(1,0);
			g.drawPolyline(px,py,np);
			g.translate(0,-1);
			g.drawPolyline(px,py,np);
			g.translate(1,0);
			g.drawPolyline(px,py,np);
			g.translate(1,0);
			g.drawPolyline(px,py,np);
			g.translate(0,1);
			g.drawPolyline(px,py,np);
			g.translate(1,0);
			g.drawPolyline(px,py,np);
			g.translate(0,1);
			g.drawPolyline(px,py,np);
			g.translate(0,1);
			g.drawPolyline(px,py,np);
			g.translate(-1,0);
			g.drawPolyline(px,py,np);
			g.translate(0,1);
			g.drawPolyline(px,py,np);
			g.translate(-1,0);
			g.drawPolyline(px,py,np);
			g.translate(-1,0);
			g.drawPolyline(px,py,np);
			g.translate(0,-1);
			g.drawPolyline(px,py,np);
			g.translate(-1,0);
			g.drawPolyline(px,py,np);
			g.translate(2,-1);
			break;
		}
	}

	public int getDimension() {
		return 1;
	}

	/** The locus is shown when its last update traced it (active), as it is traced only when shown. */
	public boolean isVisible() {
		return active;
	}

	/**
	 * Draws A to B scaled by stroke and shifted by xpos and ypos, but only when the squared pixel
	 * distance is below modeIdx, so long jumps stay undrawn.
	 */
	public void drawSmallSegment(OscillatorState A, OscillatorState B, int modeIdx, double stroke, double xpos, double ypos) {
		double R = A.getXPos()-B.getXPos();
		double I = A.getYPos()-B.getYPos();
		if (R*R+I*I<modeIdx) {
			LinePainter.drawLine(A.getXPos()*stroke+xpos,A.getYPos()*stroke+ypos,
									B.getXPos()*stroke+xpos,B.getYPos()*stroke+ypos);
		}
	}

	/**
	 * Slots past pointCount keep their clones for reuse but are not drawn; null slots are skipped.
	 */
	public void drawChildren(Graphics g) {
		for(int i=0;i<pointCount;i++) {
			Action ch = children[i];
			if(ch==null) continue;
			ch.draw(g);
		}
	}

	/**
	 * Traces that need drawn points paint their cloned children. Otherwise the stored points are
	 * drawn in the traced target's color when App.targetColors is set, else in the locus's own
	 * color.
	 */
	public void draw(Graphics g) {
		if (!isVisible()) return;
		if (((PGLocus)element).needsDrawingPoints()) {
			drawChildren(g);
			return;
		}
		Color lc;
		if(App.targetColors) {
			Action.logger.debug("lcft");
			Locus locusAlgorithm = (Locus) element.algorithm;
			if (locusAlgorithm.targetFlat instanceof PGPoint) {
				lc=locusAlgorithm.targetFlat.getColor(port.lineSettings,getAppearance());
			} else {
				lc=locusAlgorithm.targetFlat.getColor(port.lineSettings,getAppearance());
			}
		} else {
			Action.logger.debug("using proposed Color");
			lc = getMainColor();
		}
		drawSampled(g,1,0,0,getHighlightColor(),lc);
	}

	public Color getMainColor() {
		Appearance app = getAppearance();
		return element.getColor(port.lineSettings, app);
	}

	/**
	 * In literal mode or with at most three points, each point is drawn as a circle, with a
	 * 6-pixel ring in pc when selected. Otherwise points are batched into polylines, and a batch
	 * ends wherever two points lie farther apart than the snap range. For usual view sizes this
	 * splits at the 10000 markers.
	 */
	public void drawSampled(Graphics g, int zoom, int xpos, int ypos, Color pc, Color lc) {
		if (isLiteral || pointCount <= 3) {
			if(element.isSelected()) {
			g.setColor(pc);
			for(int i=0;i<pointCount;i++) {
				g.drawOval((int)pointXs[i]*zoom+xpos-3,(int)pointYs[i]*zoom+ypos-3, 6, 6);
			}
			}
			g.setColor(lc);
			for(int i=0;i<pointCount;i++) {
				g.drawOval((int)pointXs[i]*zoom+xpos-2,(int)pointYs[i]*zoom+ypos-2,4,4);
			}
		} else {
			int lastX=0;
			int lastY=0;
			int idx=0;
			int count=0;
			int x=(int)pointXs[0]*zoom+xpos;
			int y=(int)pointYs[0]*zoom+ypos;
			int snapRangeSq=getSnapRadiusSq();
			// Each pass stores the current point, loads the next one and measures the jump between
			// them.
			while(idx<=pointCount) {
				screenXs[count]=lastX=x;
				screenYs[count]=lastY=y;
				idx++;
				count++;
				x=(int)pointXs[idx]*zoom+xpos;
				y=(int)pointYs[idx]*zoom+ypos;
				lastX-=x;lastY-=y;
				// a long jump starts a new polyline
				if(lastX*lastX+lastY*lastY>snapRangeSq) {
					drawThickPolyline(g,pc,lc,screenXs,screenYs,count,element.appearance.lineStyle);
					count=0;
				}
			}
			drawThickPolyline(g,pc,lc,screenXs,screenYs,count,element.appearance.lineStyle);
		}
	}

	/**
	 * Three times the squared view diagonal; e.g. an 800 by 600 view gives 3,000,000, so only
	 * jumps over about 1732 pixels count as breaks.
	 */
	public int getSnapRadiusSq() {
		return 3*(port.viewWidth()*port.viewWidth()+port.viewHeight()*port.viewHeight());
	}

	public boolean hitChildren(int x, int y) {
		for(int i=0;i<pointCount;i++) {
			Action child = children[i];
			if(child==null) continue;
			if(child.hitTest(x,y)) return true;
		}
		return false;
	}

	/**
	 * Checks each stored segment, skipping zero-length ones and gaps beyond the snap range. r1 is
	 * twice the triangle area of the click and the segment ends, so r1²/l is the squared distance
	 * to the line. E.g. (0,0)-(10,0) clicked at (5,3) gives r1=30 and 900/100=9<36, which is a
	 * hit. The box widened by 6 pixels limits the test to the segment.
	 */
	public boolean hitTest(int x, int y) {
		if (((PGLocus)element).needsDrawingPoints())
			return hitChildren(x, y);
		int x1,y1;
		int x2,y2;
		int r1;
		long l;
		int snapRangeSq=getSnapRadiusSq();
		for (int i=0;i<pointCount-1;i++) {
			x1 = (int)pointXs[i];	y1 = (int)pointYs[i];
			x2 = (int)pointXs[i+1];	y2 = (int)pointYs[i+1];
			l = (long)(x2-x1)*(x2-x1)+(long)(y2-y1)*(y2-y1); // distance squared
			if (l != 0 && l < snapRangeSq) {
				r1 = x1*y2 - x2*y1 + x2*y - x*y2 +x*y1 - x1*y; // area
				if (r1*r1/l < 36) {  	// close to line
					double xmin = x1 < x2 ? (double) x1:(double) x2,
							xmax = x1 < x2 ? (double) x2:(double) x1,
							ymin = y1 < y2 ? (double) y1:(double) y2,
							ymax = y1 < y2 ? (double) y2:(double) y1;
					if (x > xmin - 6 && x < xmax + 6 && y > ymin - 6 && y < ymax + 6)
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Traces one run of up to quota steps, appending pixel points at writeIndex. Two seed points,
	 * before and after one step, fill the three-point window. Each further step yields a
	 * candidate, lets adjustStep rescale stepSize, stores the candidate and shifts the window. In
	 * non-literal, non-collecting mode, each step draws a blue tick along the top of the view, and
	 * the 6-pixel band is cleared afterward.
	 */
	public void computeLocus(int quota) {
		plotWidth = port.viewWidth();
		plotHeight = port.viewHeight();
		halfWidth = port.viewWidth()/2;
		halfHeight = port.viewHeight()/2;
		halfDiagSq = (halfWidth*halfWidth+
									halfHeight*halfHeight);
		maxDiagSq = halfDiagSq;

		int n=0;
		// don't execute unnecessary locus
		startPoint.setCoords(10000,10000);
		active = element.defined && (element.shown || port.showHidden);
		// only a started trace puts the mover back (finish)
		boolean started = active;
		// A computeRecord result of 1 cancels the trace, yet finish still runs because started
		// stays true.
		active = active && 1 != locus.computeRecord(locusPoint);
		if (active) {
			Graphics g = port.getGraphics();
			if (!isLiteral && ! isCollecting) Program.graphics = g;
			advancePoint(prevPoint, stepSize);
			addPoint(prevPoint);
			locus.stepUntilDone(stepSize, locusPoint);
			advancePoint(nextPoint, stepSize);
			addPoint(nextPoint);
			stepStatus=0;
			lastStatusA=0;
			lastStatusB=0;
			for (; stepStatus == 0 && lastStatusA==0 && lastStatusB==0 && n < quota; n++) {
				if(!isLiteral && !isCollecting) {
					// only show in non-literal mode
					Program.paintOffset=n;
					g.setColor(Color.blue);
					g.drawLine(n,0,n,5);
				}
				stepStatus=locus.stepUntilDone(stepSize, locusPoint);
				advancePoint(candidatePoint, stepSize);
				if(!isLiteral) adjustStep();
				addPoint(candidatePoint);
				prevPoint.copyFrom(nextPoint);
				nextPoint.copyFrom(candidatePoint);
			}
			// The count includes any earlier run and marker in the buffers.
			pointCount = writeIndex;
			if(!isLiteral && !isCollecting) {
				// wipe out marks
				g.setColor(port.palette.getBackground());
				g.fillRect(0,0,plotWidth,6);
				g.dispose(); // release the graphics
			}
		}
		// Cleared whether or not the trace ran.
		Program.graphics=null;
		if (started)
			locus.finish();
	}

	/**
	 * Used for traces that show drawn points. Each step moves the locus once, updates the target's
	 * drawable and stores a configured clone in children, until quota or a nonzero status.
	 */
	public void computeLocusFast(int quota) {
		active = element.defined && (element.shown || port.showHidden);
		boolean started = active;
		active = active && 1 != locus.computeStep();
		if (active) {
			int n=0;
			stepStatus=0;
			while (stepStatus == 0 && n++ < quota) {
				stepStatus=locus.stepOnce(stepSize);
				elementFactory.update();
				addChildElement();
			}
			pointCount = writeIndex;
		}
		if (started)
			locus.finish();
	}

	public void onPlotIdle() {
	}

	public boolean isInitialized = false;
	public Vector cachedElements = new Vector();

	/**
	 * Elements needing drawn points get the fast adaptive trace. Otherwise state 0 runs a fine
	 * trace with segment ends, state 1 a literal trace with a rescaled step, and state 2 calls
	 * onPlotIdle. Each trace starts only while the construction's tracing flag is clear, and holds
	 * the flag while it runs.
	 */
	public void update() {
		isCollecting=false;
		boolean hasTraces = false;
		if (element!=null)
			hasTraces = ((PGLocus)element).needsDrawingPoints();
		if (hasTraces) {
			isLiteral=true;
			if (!port.document.construction.tracing)
				{
					port.document.construction.tracing = true;
					computeFunctionAdaptive();
					port.document.construction.tracing = false;
				}
			return;
		}
		if (port.document.state == 0 &&
			!port.document.construction.tracing) {
			port.document.construction.tracing = true;
			isLiteral=false;
			computeLocusWithEnds();
			port.document.construction.tracing = false;
		}
		if (port.document.state == 2) {
			isLiteral=false;
			onPlotIdle();
		}
		if (port.document.state == 1) {
			isLiteral=true;
			if (!port.document.construction.tracing) {
				port.document.construction.tracing = true;
				computeFunctionLocus();
				port.document.construction.tracing = false;
			}
		}
	}

	/**
	 * Traces forward with step 0.02, then backward with -0.02, writing a 10000 marker after each
	 * run. The backward quota is what is left of 990; e.g. 400 stored points plus the marker leave
	 * 589 steps.
	 */
	private void computeSegmentPoints() {
		pointCount = 0;
		writeIndex = 0;
		stepSize = 0.02;
		computeLocus(990);
		pointXs[writeIndex] = 10000d;
		pointYs[writeIndex] = 10000d;
		writeIndex++;
		stepSize = -0.02;
		computeLocus(990-writeIndex);
		pointXs[writeIndex] = 10000d;
		pointYs[writeIndex] = 10000d;
		port.document.interaction.end();
	}

	/**
	 * Runs both directions with no marker between them. Afterwards baseStep is scaled by
	 * pointCount over the drafting count; e.g. 300 points against 150 doubles it, so the next
	 * trace takes larger steps.
	 */
	private void computeSegmentPointsAdaptive() {
		pointCount = 0;
		writeIndex = 0;
		stepSize = baseStep;
		computeLocusFast(990);
		stepSize = -baseStep;
		computeLocusFast(990-writeIndex);
		if (active) {
			double rate = (double)pointCount/((PGLocus)element).getDraftingCount();
			baseStep *=rate;
		}
		port.document.interaction.end();
	}

	/**
	 * Segments go through computeSegmentPoints. Other loci trace forward once from baseStep, then
	 * rescale it by the same ratio as the adaptive segment trace.
	 */
	public void computeFunctionLocus() {
		initParams();
		if (((Locus)locus).lineFlat instanceof PGSegment) {
			computeSegmentPoints();
		} else {
			pointCount = 0;
			writeIndex = 0;
			stepSize = baseStep;
			computeLocus(990);
			if (active) {
				double rate = (double)pointCount/((PGLocus)element).getDraftingCount();
				baseStep *=rate;
			}
		}
	}

	/**
	 * Instead of scaling by the ratio, nudges baseStep by 1.2 only when pointCount is more than 5
	 * off the drafting count; e.g. drafting 100 with 90 points divides it by 1.2.
	 */
	public void computeFunctionAdaptive() {
		initParams();
		if (((Locus)locus).lineFlat instanceof PGSegment) {
			computeSegmentPointsAdaptive();
		} else {
			pointCount = 0;
			writeIndex = 0;
			stepSize = baseStep;
			computeLocusFast(990);
			if (active) {
				if (pointCount<((PGLocus)element).getDraftingCount()-5)
					baseStep /=1.2;
				if (pointCount>((PGLocus)element).getDraftingCount()+5)
					baseStep *=1.2;
			}
		}
	}

	/**
	 * Runs a fine trace with step 0.001 between interaction begin and end. A segment gets a
	 * second, backward run between 10000 markers; for other loci the last stored point is dropped.
	 */
	public void computeLocusWithEnds() {
		port.document.interaction.begin();
		initParams();
		pointCount = 0;
		writeIndex = 0;
		stepSize = 0.001;
		computeLocus(990);
		if (((Locus)locus).lineFlat instanceof PGSegment) {
			pointXs[writeIndex] = 10000d;
			pointYs[writeIndex] = 10000d;
			writeIndex++;
			stepSize = -0.001;
			computeLocus(990-writeIndex);
			pointXs[writeIndex] = 10000d;
			pointYs[writeIndex] = 10000d;
		} else {
			writeIndex--;
			pointCount--;
		}
		port.document.interaction.end();
	}

	public Kernel combinedPoint = new Kernel();

	/**
	 * Writes the locus's current position into point as pixel coordinates. For a TangentLocus it
	 * first probes two tiny steps and replaces locusPoint with Geometry.EUCLIDEAN.combine of it
	 * and the probes. In dense mode it adds a tiny-step probe to locusPoint. The probe statuses go
	 * to lastStatusA and lastStatusB.
	 */
	public void advancePoint(OscillatorState point, double delta) {
		int stepStatusA=0;
		int stepStatusB=0;
		{
			if (element.algorithm instanceof TangentLocus) {
				stepStatusA=locus.stepUntilDone(1e-6,probePoint);
				stepStatusB=locus.stepUntilDone(1e-6,probePoint2);
				locus.stepUntilDone(delta/100,probePoint);
				Geometry.EUCLIDEAN.combine(locusPoint,probePoint,probePoint2,combinedPoint);
				locusPoint.assign(combinedPoint);
			}
		}
		if (isDense) {
			stepStatusA=locus.stepUntilDone(1e-6,probePoint);
			locusPoint.add(probePoint);
		}
		port.worldToPixel(locusPoint, point);
		lastStatusA = stepStatusA;
		lastStatusB = stepStatusB;
	}

	/**
	 * In collecting mode it draws from the previous point instead of storing. Otherwise it writes
	 * at writeIndex and relies on the 990-step quotas to stay within the 1000 slots.
	 */
	public void addPoint(OscillatorState point) {
		if (isCollecting) {
			drawSmallSegment(startPoint, point, sampleRate, sampleTolerance, sampleCount, sampleLimit);
			startPoint.copyFrom(point);
		} else {
			pointXs[writeIndex] = point.getXPos();
			pointYs[writeIndex] = point.getYPos();
			writeIndex++;
		}
	}

	/**
	 * Reuses the clone already in slot writeIndex, creating one only if it is empty. The clone
	 * then gets the locus's appearance and element, is marked derived and is refreshed.
	 */
	public void addChildElement() {
		if (children[writeIndex] == null) {
			children[writeIndex] = elementFactory.createInstance();
		}
		children[writeIndex].setAttributes(element.getAppearance());
		children[writeIndex].setElement(element);
		children[writeIndex].derived=true;
		children[writeIndex].update();
		children[writeIndex].refresh();
		writeIndex++;
	}

	/**
	 * Dense mode shrinks the step at smaller bends (flatThreshold 1.0 instead of 10.0) and grows
	 * it only on straighter runs (closeThreshold 0.1).
	 */
	public void initParams() {
		if (isDense) {
			maxCurvature	= 100.0;
			flatThreshold	= 1.0;
			closeThreshold	= 0.1;
			stepLimit		= 10;
			growFactor		= 1.5;
			shrinkFactor	= 4.0;
		} else {
			maxCurvature	= 100.0;
			flatThreshold	= 10.0;
			closeThreshold	= 1.0;
			stepLimit		= 10;
			growFactor		= 1.70;
			shrinkFactor	= 3.7;
		}
	}

	/**
	 * Only candidates within 150 pixels beyond the view change the step this way. E.g. prev (0,0),
	 * next (10,0) and candidate (20,1) give 10, whose square of 100 exceeds flatThreshold 10, so
	 * the step is divided by shrinkFactor.
	 */
	public void adjustStep() {
		double curvature; // twice the signed area spanned by the last three points
		if (candidatePoint.getXPos() > -150 && candidatePoint.getXPos() < plotWidth + 150 &&
			candidatePoint.getYPos() > -150 && candidatePoint.getYPos() < plotHeight + 150) {
			curvature =
				(	nextPoint.getXPos()*candidatePoint.getYPos() +
					candidatePoint.getXPos()*prevPoint.getYPos() +
					prevPoint.getXPos()*nextPoint.getYPos() -
					nextPoint.getYPos()*candidatePoint.getXPos() -
					candidatePoint.getYPos()*prevPoint.getXPos() -
					prevPoint.getYPos()*nextPoint.getXPos()	);
			if (curvature * curvature > maxCurvature) {
			}
			if (curvature * curvature < closeThreshold) {
				stepSize *= growFactor;
			} else if (curvature * curvature > flatThreshold) {
				stepSize /= shrinkFactor;
			}
			// A step grows only while it moves less than stepLimit pixels, so a straight locus
			// does not pass through infinity in one step that looks like a short jump back.
			if (curvature * curvature < closeThreshold
					&& candidatePoint.squaredDistanceTo(nextPoint) > stepLimit * stepLimit)
				stepSize /= growFactor;
		}

		// When Program.frameCount exceeds 100, the step doubles on every call, including for
		// candidates outside the bounds.
		if (Program.frameCount > 100)
			stepSize *= 2;
	}

}
