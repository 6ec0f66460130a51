/*
 * Renders a projective conic into pixel space. update() takes the conic's complex 3x3 matrix (its
 * adjoint when the port is dual) and picks one of four paths: two lines for a zero determinant, a
 * center and pixel radius for a circle, a 45-degree diagonal scan when both squared terms vanish,
 * or a scan by rows (by columns after swapAxes) that solves a quadratic per pixel line. The scans
 * fill up to four polyline buffers, which draw() strokes and, when highlighted, fills.
 * resizeBuffers() must size those buffers before update() writes them, and draw() reads the counts
 * update() left.
 */
package unnamed;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

public final class ConicDrawable extends PolylineElement implements Drawable {

	private ColorScheme conicMatrix = new ColorScheme();
	private ColorScheme dualMatrix = new ColorScheme();
	private Kernel tmpPoint = new Kernel();
	private double centerX, centerY;
	private double branchX1, branchX2, branchRoot;
	private double boundA, boundB, boundC, boundD, boundE;
	/**
	 * Forward-difference state for the scans: stepStart is the midpoint of a line's two roots,
	 * stepValue the value under the square root, and stepAccel and stepJerk are its first and
	 * second differences between lines.
	 */
	private double stepStart, stepDelta, stepValue, stepAccel, stepJerk;
	private Point tmpHit = new Point();
	/**
	 * branch1 and branch2 hold the plus-root and minus-root sides of the first run of lines with
	 * real roots; branch3 and branch4 hold the run that follows the first gap.
	 */
	private int[] branch1X, branch1Y;
	private int[] branch2X, branch2Y;
	private int[] branch3X, branch3Y;
	private int[] branch4X, branch4Y;
	private int[] polyX, polyY;
	/**
	 * count1, count3, count2 and count4 are the lengths of branch1, branch2, branch3 and branch4
	 * in that order.
	 */
	private int count1, count2, count3, count4;
	private boolean originInside;

	private OscillatorState handle1 = new OscillatorState();
	private OscillatorState handle2 = new OscillatorState();
	private OscillatorState tmpHandle = new OscillatorState();
	private Kernel tmpVec = new Kernel();

	/**
	 * handle1 holds the circle center in pixels and handle2 the radius in world units, both set
	 * only on the circle path of update(); any index other than 2 gives handle1.
	 */
	public OscillatorState getHandle(int i) {
		switch (i) {
		case 1:
			return handle1;
		case 2:
			return handle2;
		}
		return handle1;
	}

	public int getKind() {
		return 5;
	}

	public OscillatorState getPoint(int i) {
		return getHandle(i);
	}

	private double radius = 60;
	public boolean isCircle;
	public boolean swapped;

	public GeometryElement delegate;

	public void setDelegate(GeometryElement del) {
		delegate = del;
	}

	public ConicDrawable(PGElement ele, CinderellaPort pt) {
		super(ele, pt);
		resizeBuffers();
		registerWithConic();
	}

	/**
	 * Leaves every buffer null, so init() must run before update() or draw().
	 */
	public ConicDrawable() {
	}

	public Action init(PGElement ele, CinderellaPort pt) {
		super.init(ele, pt);

		resizeBuffers();
		registerWithConic();
		return this;
	}

	public int cachedSize = 0;

	/**
	 * The diagonal scan in computeBranches writes one point per step, from -5 to twice the larger
	 * size plus 3, hence the length 2*max+15; an 800x600 view gives 1615. Arrays are reallocated
	 * only when that length changes.
	 */
	public void resizeBuffers() {
		int wh = Math.max(port.viewHeight(), port.viewWidth());

		int ideal = 2 * wh + 15;

		if (ideal != cachedSize) {
			cachedSize = ideal;
			branch1X = new int[cachedSize];
			branch1Y = new int[cachedSize];
			branch2X = new int[cachedSize];
			branch2Y = new int[cachedSize];
			branch3X = new int[cachedSize];
			branch3Y = new int[cachedSize];
			branch4X = new int[cachedSize];
			branch4Y = new int[cachedSize];

			// Holds two branches joined into one fill polygon, plus the corner points fillRegions
			// adds.
			polyX = new int[2 * cachedSize + 10];
			polyY = new int[2 * cachedSize + 10];
		}

	}

	private void registerWithConic() {
		PGElement conic = (PGElement) element;
		if (conic.scribble instanceof Scribble) {
			Scribble flags = (Scribble) conic.scribble;
			flags.attach(this);
		}
	}

	public void draw(Graphics g) {

		Appearance app = getAppearance();

		// With a delegate and app.locked, the delegate paints, hit-tests and recomputes instead of
		// this drawable.
		if (delegate != null && app.locked) {
			delegate.draw(g);
			return;
		}

		if (!(isVisible() || element.isSelected()))
			return;

		Color col = getMainColor();
		Color fwHl = getHighlightColor();

		// app.lineStyle above 1 mutes the line colour toward the background.
		if (app.lineStyle > 1) {
			col = ColorUtil.blend(col, port.palette.getBackground());
		}

		int loop, count;

		// When app.clipping is 2, the conic is drawn once per incident point, each clipped to a
		// (2*clipz+1)-pixel square around that point. Otherwise there is a single unclipped pass
		// with draw = -1.
		if (app.clipping == 2) {
			loop = 0;
			count = element.incidences.size();

		} else {
			loop = -1;
			count = 0;
		}
		for (int draw = loop; draw < count; draw++) {
			Graphics gp;

			if (draw > -1) {

				PGPoint ortho = (PGPoint) element.incidences.elementAt(draw);
				// Subtracting clipz moves tmpHit to the top-left of a square centered on the
				// point: a point at (100,50) with overlap 3 gives a 7x7 clip from (97,47).
				port.worldToPixel(((PGFlat) ortho).vector, tmpHit);
				int clipz = ortho.appearance.overlap;
				tmpHit.x -= clipz;
				tmpHit.y -= clipz;
				// Clipping a copy leaves g's own clip untouched; the copy is disposed at the end
				// of the pass.
				gp = g.create();
				gp.setClip(tmpHit.x, tmpHit.y, clipz * 2 + 1, clipz * 2 + 1);
			} else
				gp = g;

			if (isCircle) {
				if (app.isHighlighted()) {

					gp.setColor(getFillColor());
					DrawUtil.fillCircle(gp, radius, handle1.getXPos(), handle1.getYPos());
				}
				drawCircle(gp, fwHl, col, radius, handle1.getXPos(), handle1.getYPos(), app.lineStyle);

			}

			if (!(isCircle)) {
				if (app.isHighlighted()) {

					// When swapped, the scan stored line indices in the X arrays and solved values
					// in the Y arrays, so each pair is passed reversed to restore screen
					// orientation.
					if (!swapped)
						fillRegions(gp, port, branch1X, branch1Y, branch2X, branch2Y, count1, count3, branch3X, branch3Y,
								branch4X, branch4Y, count2, count4);
					else
						fillRegions(gp, port, branch1Y, branch1X, branch2Y, branch2X, count1, count3, branch3Y, branch3X,
								branch4Y, branch4X, count2, count4);
				}

				if (!swapped) {
					drawPolyline(gp, fwHl, col, branch1X, branch1Y, count1, app.lineStyle);
					drawPolyline(gp, fwHl, col, branch2X, branch2Y, count3, app.lineStyle);
					drawPolyline(gp, fwHl, col, branch3X, branch3Y, count2, app.lineStyle);
					drawPolyline(gp, fwHl, col, branch4X, branch4Y, count4, app.lineStyle);
				} else {
					drawPolyline(gp, fwHl, col, branch1Y, branch1X, count1, app.lineStyle);
					drawPolyline(gp, fwHl, col, branch2Y, branch2X, count3, app.lineStyle);
					drawPolyline(gp, fwHl, col, branch3Y, branch3X, count2, app.lineStyle);
					drawPolyline(gp, fwHl, col, branch4Y, branch4X, count4, app.lineStyle);
				}
			}
			if (gp != g)
				gp.dispose();
		}
	}

	public Polygon dp = new Polygon();
	public int pointCnt = 0;

	private void addPoint(int x, int y) {
		polyX[pointCnt] = x;
		polyY[pointCnt] = y;
		pointCnt++;
	}

	private void clr() {
		pointCnt = 0;
	}

	/**
	 * Fill colour fades with the determinant that update() left in tmpComplex: ar = 1e-5/|det|,
	 * and above 100 the blend weight is a = exp(-((ar-100)/1000)^2). For |det| = 1e-8, ar = 1000
	 * and a = exp(-0.81), about 0.44.
	 */
	private void fillRegions(Graphics g, CinderellaPort pt, int[] xpA, int[] ypA, int[] xpB, int[] ypB, int c1, int c2,
			int[] xcA, int[] ycA, int[] xcB, int[] ycB, int d1, int d2) {

		Color cc = getFillColor();
		g.setColor(cc);
		double a = 1.0;

		double ar = 1.0E-5 / tmpComplex.abs();
		if (ar > 100) {
			a = Math.abs(ar) - 100;
			a = a / 1000;
			a = Math.exp(-a * a);

			Color b = ColorUtil.blend(cc, pt.palette.getBackground(), a);
			g.setColor(b);
		}

		// If the conic meets the vector (1,1,10000), taken as a line, in real points, and the
		// first run has the length of a scan with no gap, each branch is closed against a far edge
		// instead of against the other branch.
		boolean eines = isAtInfinity();

		if (eines && (c1 == pt.viewWidth() + 9 || c1 == pt.viewHeight() + 9)) {

			// Row form: A closes toward x = 5000 and B toward x = -5000. The last point added
			// repeats the first and is left out of the count, because fillPolygon closes the shape
			// itself.
			if (c1 == pt.viewHeight() + 9 && c1 > 1) {
				clr();
				addPoint(5000, ypA[0]);
				for (int i = 0; i < c1; i++)
					addPoint(xpA[i], ypA[i]);
				addPoint(5000, ypA[c1 - 1]);
				addPoint(5000, ypA[0]);
				g.fillPolygon(polyX, polyY, pointCnt - 1);
				clr();
				addPoint(-5000, ypB[c2 - 1]);
				for (int i = c2 - 1; i >= 0; i--)
					addPoint(xpB[i], ypB[i]);
				addPoint(-5000, ypB[0]);
				addPoint(-5000, ypB[c2 - 1]);
				g.fillPolygon(polyX, polyY, pointCnt - 1);
			}

			// Column form of the same fill, closing toward y = 5000 and y = -5000.
			if (c1 == pt.viewWidth() + 9 && c1 > 1) {
				clr();
				addPoint(xpA[0], 5000);
				for (int i = 0; i < c1; i++)
					addPoint(xpA[i], ypA[i]);
				addPoint(xpA[c1 - 1], 5000);
				addPoint(xpA[0], 5000);
				g.fillPolygon(polyX, polyY, pointCnt - 1);
				clr();
				addPoint(xpB[c2 - 1], -5000);
				for (int i = c2 - 1; i >= 0; i--)
					addPoint(xpB[i], ypB[i]);
				addPoint(xpB[0], -5000);
				addPoint(xpB[c2 - 1], -5000);
				g.fillPolygon(polyX, polyY, pointCnt - 1);
			}

		} else {
			// Otherwise each run is filled as the band between its sides, one side walked forward
			// and the other backward so the outline does not cross itself.
			clr();
			if (c1 > 1) {
				for (int i = 0; i < c1; i++)
					addPoint(xpA[i], ypA[i]);
				for (int i = c2 - 1; i >= 0; i--)
					addPoint(xpB[i], ypB[i]);
				g.fillPolygon(polyX, polyY, pointCnt - 1);
			}
			clr();
			if (d1 > 1) {
				for (int i = 0; i < d1; i++)
					addPoint(xcA[i], ycA[i]);
				for (int i = d2 - 1; i >= 0; i--)
					addPoint(xcB[i], ycB[i]);
				g.fillPolygon(polyX, polyY, pointCnt - 1);
			}
		}
	}

	/**
	 * Diagonal scan for a conic whose squared terms both vanish. It returns false, leaving
	 * everything untouched, when m01 is also near zero, and update() then falls back to the row
	 * scan. Otherwise it rotates conicMatrix in place by 45 degrees (x = (u+v)/√2, y = (v-u)/√2),
	 * and the rotated matrix stays there until the next update().
	 */
	private boolean computeBranches() {

		if (conicMatrix.m01r * conicMatrix.m01r + conicMatrix.m01i * conicMatrix.m01i < 1.0E-5) {

			return false;
		}

		double sq = Math.sqrt(0.5);
		double sq2 = 1.0 / sq;
		double tmpaxr = (conicMatrix.m00r + conicMatrix.m11r) / 2 - conicMatrix.m01r;
		double tmpaxi = (conicMatrix.m00i + conicMatrix.m11i) / 2 - conicMatrix.m01i;
		double tmpayr = (conicMatrix.m00r - conicMatrix.m11r) / 2;
		double tmpayi = (conicMatrix.m00i - conicMatrix.m11i) / 2;
		double tmpbyr = (conicMatrix.m00r + conicMatrix.m11r) / 2 + conicMatrix.m01r;
		double tmpbyi = (conicMatrix.m00i + conicMatrix.m11i) / 2 + conicMatrix.m01i;
		double tmpazr = (conicMatrix.m02r - conicMatrix.m12r) * sq;
		double tmpazi = (conicMatrix.m02i - conicMatrix.m12i) * sq;
		double tmpbzr = (conicMatrix.m02r + conicMatrix.m12r) * sq;
		double tmpbzi = (conicMatrix.m02i + conicMatrix.m12i) * sq;

		conicMatrix.m00r = tmpaxr;
		conicMatrix.m00i = tmpaxi;
		conicMatrix.m01r = tmpayr;
		conicMatrix.m01i = tmpayi;
		conicMatrix.m10r = tmpayr;
		conicMatrix.m10i = tmpayi;
		conicMatrix.m11r = tmpbyr;
		conicMatrix.m11i = tmpbyi;
		conicMatrix.m02r = tmpazr;
		conicMatrix.m02i = tmpazi;
		conicMatrix.m20r = tmpazr;
		conicMatrix.m20i = tmpazi;
		conicMatrix.m12r = tmpbzr;
		conicMatrix.m12i = tmpbzi;
		conicMatrix.m21r = tmpbzr;
		conicMatrix.m21i = tmpbzi;

		int ox = ((EuclideanPort) port).origin.x;
		int oy = ((EuclideanPort) port).origin.y;
		double scale = ((EuclideanPort) port).scale;
		double tx = -oy * 0.5 + ox * 0.5;

		port.screenToModel(0, 0, tmpPoint);

		double offset = -sq * (tmpPoint.xRe + tmpPoint.yRe) * scale - oy;

		int max = Math.max(port.getSize().width + 3, port.getSize().height + 3);

		// Three lines spaced by √2 (sq2) seed the forward differences, as in update().
		computeCenter(-5.0 * sq2 - offset, conicMatrix);
		boundD = centerX;
		boundA = centerY;

		computeCenter(-4.0 * sq2 - offset, conicMatrix);
		boundE = centerX;
		boundB = centerY;

		computeCenter(-3.0 * sq2 - offset, conicMatrix);
		boundC = centerY;

		int[] xpA = branch1X;
		int[] ypA = branch1Y;
		int[] xpB = branch2X;
		int[] ypB = branch2Y;
		int c1 = 0;
		int c2 = 0;
		boolean done = false;

		stepStart = boundD;
		stepDelta = boundE - boundD;
		stepValue = boundA;
		stepAccel = boundB - boundA;
		stepJerk = boundC - boundB - (boundB - boundA);

		int i, pa, pb;
		double xs1, xs2;
		// Step i walks the anti-diagonal where pixel x+y = 2i, storing (i+s, i-s) for each root s;
		// running to 2*max reaches across the whole view.
		for (i = -5; i <= 2 * max; i++) {
			if (stepValue > 0) {
				branchRoot = Math.sqrt(stepValue);
				branchX1 = stepStart + branchRoot;
				branchX2 = stepStart - branchRoot;

				branchX1 = scale * sq * branchX1;
				branchX2 = scale * sq * branchX2;

				branchX1 = branchX1 + tx;
				branchX2 = branchX2 + tx;
				xs1 = branchX1 < -10000 ? -10000 : branchX1 > 10000 ? 10000 : (int) branchX1;
				xs2 = branchX2 < -10000 ? -10000 : branchX2 > 10000 ? 10000 : (int) branchX2;

				pa = (int) (i + xs1);
				xpA[c1] = pa;
				ypA[c1++] = (int) (i - xs1);
				pb = (int) (i + xs2);
				xpB[c2] = pb;
				ypB[c2++] = (int) (i - xs2);
			} else if (!done) {
				xpA = branch3X;
				ypA = branch3Y;
				xpB = branch4X;
				ypB = branch4Y;
				count1 = c1;
				count3 = c2;
				c1 = 1;
				c2 = 0;
				done = true;
			}

			stepStart += stepDelta;
			stepValue += stepAccel;
			stepAccel += stepJerk;
		}

		// The runs are joined the same way as at the end of the row scan in update().
		if (done) {

			branch3X[0] = branch4X[0];
			branch3Y[0] = branch4Y[0];
			count2 = c1;
			count4 = c2;

			if (count1 == 0) {
				branch4X[count4] = branch3X[count2 - 1];
				branch4Y[count4] = branch3Y[count2 - 1];
				count4++;
			} else {
				branch2X[count3] = branch1X[count1 - 1];
				branch2Y[count3] = branch1Y[count1 - 1];
				count3++;
			}
		} else {
			count1 = c1;
			count3 = c2;
			count2 = 0;
			count4 = 0;
		}

		return true;
	}

	/**
	 * Exchanges the roles of x and y: the squared terms and both copies of each linear term are
	 * swapped, while m01, m10 and m22 stay, since a swap leaves them in place. Setting swapped
	 * tells the scan and draw() to exchange coordinates as well.
	 */
	private void swapAxes(ColorScheme scheme) {

		double tmp;

		tmp = scheme.m00r;
		scheme.m00r = scheme.m11r;
		scheme.m11r = tmp;

		tmp = scheme.m00i;
		scheme.m00i = scheme.m11i;
		scheme.m11i = tmp;

		tmp = scheme.m02r;
		scheme.m02r = scheme.m12r;
		scheme.m12r = tmp;

		tmp = scheme.m02i;
		scheme.m02i = scheme.m12i;
		scheme.m12i = tmp;

		tmp = scheme.m20r;
		scheme.m20r = scheme.m21r;
		scheme.m21r = tmp;

		tmp = scheme.m20i;
		scheme.m20i = scheme.m21i;
		scheme.m21i = tmp;
		swapped = true;
	}

	private Complex tmpComplex = new Complex();
	private Kernel tmpVec1 = new Kernel();
	private Kernel tmpVec2 = new Kernel();
	private Kernel tmpVec3 = new Kernel();
	private ColorScheme tmpConic = new ColorScheme();

	/**
	 * For a zero determinant, the normalized conic splits into two lines through extractPoints.
	 * Each real line is cut by the port's clip lines (left and right, or top and bottom, depending
	 * on isSteep()) into a two-point segment; a non-real line is parked at (-1000,-1000). A real
	 * line also resets visible to element.defined alone.
	 */
	private void computeAsymptotes() {

		EuclideanPort euPt = (EuclideanPort) port;

		swapped = false;

		tmpConic.assign(conicMatrix).normalize();
		tmpConic.extractPoints(tmpVec1, tmpVec2);
		tmpVec1.clean();
		tmpVec2.clean();

		if (tmpVec1.isReal()) {
			visible = element.defined;
			if (tmpVec1.isSteep()) {

				tmpVec3.cross(euPt.clipLeft, tmpVec1);
				euPt.worldToPixel(tmpVec3, tmpHandle);
				branch1X[0] = (int) tmpHandle.getXPos();
				branch1Y[0] = (int) tmpHandle.getYPos();

				tmpVec3.cross(euPt.clipRight, tmpVec1);
				euPt.worldToPixel(tmpVec3, tmpHandle);
				branch1X[1] = (int) tmpHandle.getXPos();
				branch1Y[1] = (int) tmpHandle.getYPos();
			} else {

				tmpVec3.cross(euPt.clipTop, tmpVec1);
				euPt.worldToPixel(tmpVec3, tmpHandle);
				branch1X[0] = (int) tmpHandle.getXPos();
				branch1Y[0] = (int) tmpHandle.getYPos();

				tmpVec3.cross(euPt.clipBottom, tmpVec1);
				euPt.worldToPixel(tmpVec3, tmpHandle);
				branch1X[1] = (int) tmpHandle.getXPos();
				branch1Y[1] = (int) tmpHandle.getYPos();
			}

		} else {
			branch1X[0] = -1000;
			branch1Y[0] = -1000;
			branch1X[1] = -1000;
			branch1Y[1] = -1000;
		}

		if (tmpVec2.isReal()) {
			visible = element.defined;
			if (tmpVec2.isSteep()) {
				tmpVec3.cross(euPt.clipLeft, tmpVec2);
				euPt.worldToPixel(tmpVec3, tmpHandle);
				branch2X[0] = (int) tmpHandle.getXPos();
				branch2Y[0] = (int) tmpHandle.getYPos();

				tmpVec3.cross(euPt.clipRight, tmpVec2);
				euPt.worldToPixel(tmpVec3, tmpHandle);
				branch2X[1] = (int) tmpHandle.getXPos();
				branch2Y[1] = (int) tmpHandle.getYPos();
			} else {

				tmpVec3.cross(euPt.clipTop, tmpVec2);
				euPt.worldToPixel(tmpVec3, tmpHandle);
				branch2X[0] = (int) tmpHandle.getXPos();
				branch2Y[0] = (int) tmpHandle.getYPos();

				tmpVec3.cross(euPt.clipBottom, tmpVec2);
				euPt.worldToPixel(tmpVec3, tmpHandle);
				branch2X[1] = (int) tmpHandle.getXPos();
				branch2Y[1] = (int) tmpHandle.getYPos();
			}
		} else {
			branch2X[0] = -1000;
			branch2Y[0] = -1000;
			branch2X[1] = -1000;
			branch2Y[1] = -1000;
		}

		count1 = 2;
		count3 = 2;
		count2 = 0;
		count4 = 0;
	}

	public void update() {
		isCircle = false;

		visible = element.defined && (element.shown || port.showHidden);

		// A freeze takes effect from the next call: with freeze set and frozen false, this call
		// still copies, and later calls skip the copy.
		if (!frozen)
			dualMatrix.assign(((PGConic) element).conicData);

		frozen = freeze;

		if (port.dual)
			conicMatrix.assignAdjoint(dualMatrix).normalize();
		else
			conicMatrix.assign(dualMatrix);

		worldA.assign(conicMatrix);
		worldB.assignAdjoint(conicMatrix);

		// The determinant stays in tmpComplex, where fillRegions reads it for the fill fade.
		tmpComplex.setDeterminant(conicMatrix);
		originInside = testPoint(0, 0);

		// When tmpComplex.isZero(), the conic is drawn as the two lines from computeAsymptotes
		// instead of being scanned.
		if (tmpComplex.isZero()) {
			computeAsymptotes();
			return;
		}

		if (((PGConic) element).isCircle && !port.dual) {
			// The conic's value at the center, divided by m00, is minus the squared radius, so its
			// absolute value is used. Example: x²+y²-2x-4y+1 gives center (1,2) and r2 =
			// (5-2-8+1)/1 = -4, so the radius is 2.
			double x = -conicMatrix.m20r / conicMatrix.m00r;
			double y = -conicMatrix.m21r / conicMatrix.m11r;
			double r2 = (conicMatrix.m00r * (x * x + y * y) + 2 * conicMatrix.m20r * x + 2 * conicMatrix.m21r * y
					+ conicMatrix.m22r) / (conicMatrix.m00r);

			radius = Math.sqrt(r2 > 0 ? r2 : -r2);

			handle2.setCoords(radius, 0);
			radius *= ((EuclideanPort) port).scale;

			tmpVec.set(x, y, 1);

			port.worldToPixel(tmpVec, handle1);
			isCircle = true;

		}

		// The circle result is dropped for a dual port, a non-circle, a pixel radius over 500 or
		// NaN, and the general scan runs instead.
		if (port.dual || !(((PGConic) element).isCircle) || radius > 500
				|| new Double(radius).isNaN()) {

			swapped = false;
			isCircle = false;

			double sax = conicMatrix.m00r * conicMatrix.m00r + conicMatrix.m00i * conicMatrix.m00i;
			double sby = conicMatrix.m11r * conicMatrix.m11r + conicMatrix.m11i * conicMatrix.m11i;

			if ((sax < 0.0001) && sby < 0.0001) {

				if (computeBranches())
					return;
			}

			// A near-zero x² coefficient makes each row's quadratic degenerate, so x and y trade
			// roles and columns are scanned instead. draw swaps the arrays back.
			if (sax < 0.0001) {
				swapAxes(conicMatrix);
			}

			double scale = ((EuclideanPort) port).scale;
			// When swapped, scan lines are screen columns, so origin.y offsets the solved values
			// and the width bounds the loop; offset re-bases the samples because computeCenter
			// always steps along screen y.
			double tx = swapped ? ((EuclideanPort) port).origin.y : ((EuclideanPort) port).origin.x;
			int max = (swapped) ? port.getSize().width + 3 : port.getSize().height + 3;
			int offset = 0;
			if (swapped) {
				offset = ((EuclideanPort) port).origin.x - ((EuclideanPort) port).origin.y;
			}

			// Values under the root at lines -5, -4 and -3 seed the differencing. For values 4, 1,
			// 0: stepAccel = -3 and stepJerk = 2, so later lines get 1, 4, 9.
			computeCenter(-5 - offset, conicMatrix);
			boundD = centerX;
			boundA = centerY;

			computeCenter(-4 - offset, conicMatrix);
			boundE = centerX;
			boundB = centerY;

			computeCenter(-3 - offset, conicMatrix);
			boundC = centerY;

			int[] xpA = branch1X;
			int[] ypA = branch1Y;
			int[] xpB = branch2X;
			int[] ypB = branch2Y;
			int c1 = 0;
			int c2 = 0;
			boolean done = false;

			stepStart = boundD;
			stepDelta = boundE - boundD;
			stepValue = boundA;
			stepAccel = boundB - boundA;
			stepJerk = boundC - boundB - (boundB - boundA);

			// The root is scaled per line after the square root, since scaling stepValue itself
			// would need scale squared.
			stepStart *= scale;
			stepDelta *= scale;

			int i, pa, pb;
			for (i = -5; i <= max; i++) {
				// The first line without a real root ends the first run: its counts are saved,
				// later points go to branch3 and branch4, and index 0 of branch3 is reserved (c1 =
				// 1).
				if (stepValue > 0) {
					branchRoot = Math.sqrt(stepValue) * scale;
					branchX1 = stepStart + branchRoot + tx;
					branchX2 = stepStart - branchRoot + tx;

					pa = branchX1 < -10000 ? -10000 : branchX1 > 10000 ? 10000 : (int) branchX1;
					pb = branchX2 < -10000 ? -10000 : branchX2 > 10000 ? 10000 : (int) branchX2;

					xpA[c1] = pa;
					ypA[c1++] = i;
					xpB[c2] = pb;
					ypB[c2++] = i;
				} else if (!done) {
					xpA = branch3X;
					ypA = branch3Y;
					xpB = branch4X;
					ypB = branch4Y;
					count1 = c1;
					count3 = c2;
					c1 = 1;
					c2 = 0;
					done = true;
				}

				stepStart += stepDelta;
				stepValue += stepAccel;
				stepAccel += stepJerk;
			}

			// branch3[0] takes branch4's first point so the second run's sides meet. The first run
			// is closed by appending branch1's last point to branch2, or, if that run is empty,
			// branch3's last point to branch4.
			if (done) {

				branch3X[0] = branch4X[0];
				branch3Y[0] = branch4Y[0];
				count2 = c1;
				count4 = c2;

				if (count1 == 0) {
					branch4X[count4] = branch3X[count2 - 1];
					branch4Y[count4] = branch3Y[count2 - 1];
					count4++;
				} else {
					branch2X[count3] = branch1X[count1 - 1];
					branch2Y[count3] = branch1Y[count1 - 1];
					count3++;
				}
			} else {
				count1 = c1;
				count3 = c2;
				count2 = 0;
				count4 = 0;
			}
		}

		// The zero-determinant and diagonal paths return before reaching this.
		if (delegate != null && getAppearance().locked) {
			delegate.recompute();
		}
	}

	private Kernel tmpPoint2 = new Kernel();
	private Kernel tmpPoint3 = new Kernel();

	/**
	 * Reports whether intersecting the screen point's model coordinates with the adjoint worldB
	 * yields a real normalized result; update() stores the answer for (0,0).
	 */
	private boolean testPoint(int x, int y) {
		port.screenToModel(x, y, tmpPoint);
		worldB.intersectLine(tmpPoint, tmpPoint3, tmpPoint2);
		tmpPoint3.normalize();
		return (tmpPoint3.isReal());
	}

	private boolean isAtInfinity() {
		tmpPoint.set(1, 1, 10000);
		conicMatrix.intersectLine(tmpPoint, tmpPoint3, tmpPoint2);
		tmpPoint3.normalize();
		return (tmpPoint3.isReal());
	}

	public Complex matA = new Complex(), matB = new Complex(), matC = new Complex(), matD = new Complex(),
			matE = new Complex(), matF = new Complex(), matG = new Complex(), matH = new Complex(),
			matI = new Complex(), matJ = new Complex(), matK = new Complex(), matL = new Complex(),
			matM = new Complex(), matN = new Complex(), matO = new Complex();

	/**
	 * Restricts the conic to the line at screen y = diff. With a = y/z of that line's model point,
	 * dividing by m00 gives x² + Dx + E = 0. The roots are centerX ± sqrt(centerY), where centerX
	 * = -Re(D)/2 and centerY = Re(D²/4 - E). matD is squared in place, so centerX has to be read
	 * first.
	 */
	private final void computeCenter(double diff, ColorScheme matrix) {
		((EuclideanPort) port).screenToModel(0.0, diff, tmpPoint);

		matB.assign(tmpPoint.yRe, tmpPoint.yIm);
		matC.assign(tmpPoint.zRe, tmpPoint.zIm);

		matA.assign(matB).divide(matC);

		matG.assign(matrix.m01r, matrix.m01i);
		matK.assign(matrix.m10r, matrix.m10i);
		matJ.assign(matrix.m11r, matrix.m11i);
		matN.assign(matrix.m12r, matrix.m12i);
		matH.assign(matrix.m02r, matrix.m02i);
		matL.assign(matrix.m20r, matrix.m20i);
		matF.assign(matrix.m00r, matrix.m00i);
		matM.assign(matrix.m21r, matrix.m21i);
		matI.assign(matrix.m22r, matrix.m22i);

		matD.assign(matG).add(matK).multiply(matA).add(matH).add(matL).divide(matF);

		matE.assign(matJ).multiply(matA).add(matN).add(matM).multiply(matA).add(matI).divide(matF);

		centerX = -matD.real / 2;
		centerY = (matD.multiply(matD).scale(0.25).subtract(matE)).real;
	}

	public boolean hitTest(int x, int y) {
		if (delegate != null && getAppearance().locked) {
			return delegate.containsPoint(x, y);
		}
		return super.hitTest(x, y);
	}
}
