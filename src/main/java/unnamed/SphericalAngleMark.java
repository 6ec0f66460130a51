/*
 * Builds and paints a spherical angle mark as two filled wedges on the sphere. update projects the
 * three defining points into the sphere frame and measures the signed opening angle wd. It then
 * samples a narrow inner wedge and a wider outer wedge around the arc center. addInnerPoint and
 * addOuterPoint route each wedge into front-hemisphere and back-hemisphere buffers, each with a
 * mirror copy. draw and drawMirrored fill those buffers, relying on update having refilled the
 * counts first. init must run before update, since it sizes every buffer.
 */
package unnamed;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;

public class SphericalAngleMark extends SphericalPolygon {
	/**
	 * Outer-wedge buffers filled by rezSegment in addOuterPoint: suffix 1 holds front-hemisphere
	 * points and suffix 2 back-hemisphere points, each with a mirror copy.
	 */
	public int[] arcPolyX1;
	public int[] arcPolyY1;
	public int[] arcPolyX2;
	public int[] arcPolyY2;
	public int[] arcMirrorX1;
	public int[] arcMirrorY1;
	public int[] arcMirrorX2;
	public int[] arcMirrorY2;
	/**
	 * Number of valid entries in the outer-wedge front and back buffers; update resets both to
	 * zero before each outer pass.
	 */
	public int arcFrontCount = 0;
	public int arcBackCount = 0;
	/**
	 * A value of -1 means the pass has not yet reached that hemisphere. The first point with
	 * positive z (front) or negative z (back) sets it to 0, and from the next point on every
	 * segment goes to rezSegment.
	 */
	public int innerFrontState;
	public int innerBackState;
	public int outerFrontState;
	public int outerBackState;

	public Action init(PGElement el, CinderellaPort cp) {
		super.init(el, cp);
		sampleRate = 2.0;
		sampleSpacing = 1.0 / sampleRate;

		// With sampleRate 2.0 every buffer holds 80 entries. The sampling loops in update feed
		// each add method at most 51 points: |wd| stays below 3π, which gives at most 48 steps of
		// 0.2, plus the endpoint and the center twice.
		int n = (int) (40.0 * sampleRate);
		frontX = new int[n];
		frontY = new int[n];
		backX = new int[n];
		backY = new int[n];
		frontMirrorX = new int[n];
		frontMirrorY = new int[n];
		backMirrorX = new int[n];
		backMirrorY = new int[n];

		arcPolyX1 = new int[n];
		arcPolyY1 = new int[n];
		arcPolyX2 = new int[n];
		arcPolyY2 = new int[n];
		arcMirrorX1 = new int[n];
		arcMirrorY1 = new int[n];
		arcMirrorX2 = new int[n];
		arcMirrorY2 = new int[n];

		// Caches the sphere radius and center for wrapping; update refreshes them each time from
		// the port.
		wrapRadius = ((SphericalPort) cp).radius;
		wrapCenterX = ((SphericalPort) cp).center.x;
		wrapCenterY = ((SphericalPort) cp).center.y;
		return this;
	}

	/**
	 * Shared scratch vectors; projectPoint and the add methods overwrite them on every call, so
	 * their contents only hold within one call.
	 */
	public Kernel projected = new Kernel();
	public Kernel backCurrent = new Kernel();
	public Kernel backPrevious = new Kernel();

	// adds a point of the inner arc, clipped to the front and back hemispheres
	private void addInnerPoint(Kernel d) {
		currentPoint.assign(d);
		currentPoint.normalize();
		backCurrent.assign(currentPoint);
		// Front segments go to the front buffers with sign 1 and back segments to the back buffers
		// with -1, so each pass fills both buffer sets independently.
		if (innerFrontState != -1) {
			frontCount = rezSegment(previousPoint.xRe, previousPoint.yRe, previousPoint.zRe,
					currentPoint.xRe, currentPoint.yRe, currentPoint.zRe, frontX, frontY,
					frontMirrorX, frontMirrorY, frontCount, 1);
		} else if (currentPoint.zRe > 0.0) {
			innerFrontState = 0;
		}
		if (innerBackState != -1) {
			backCount = rezSegment(backPrevious.xRe, backPrevious.yRe, backPrevious.zRe,
					backCurrent.xRe, backCurrent.yRe, backCurrent.zRe, backX, backY,
					backMirrorX, backMirrorY, backCount, -1);
		} else if (backCurrent.zRe < 0.0) {
			innerBackState = 0;
		}
		// The current point becomes the start of the next segment; the first call after a state
		// reset only seeds these.
		previousPoint.assign(currentPoint);
		backPrevious.assign(backCurrent);
	}

	// adds a point of the outer arc, clipped to the front and back hemispheres
	private void addOuterPoint(Kernel d) {
		currentPoint.assign(d);
		currentPoint.normalize();
		backCurrent.assign(currentPoint);
		if (outerFrontState != -1) {
			arcFrontCount = rezSegment(previousPoint.xRe, previousPoint.yRe, previousPoint.zRe,
					currentPoint.xRe, currentPoint.yRe, currentPoint.zRe, arcPolyX1, arcPolyY1,
					arcMirrorX1, arcMirrorY1, arcFrontCount, 1);
		} else if (currentPoint.zRe > 0.0) {
			outerFrontState = 0;
		}
		if (outerBackState != -1) {
			arcBackCount = rezSegment(backPrevious.xRe, backPrevious.yRe, backPrevious.zRe,
					backCurrent.xRe, backCurrent.yRe, backCurrent.zRe, arcPolyX2, arcPolyY2,
					arcMirrorX2, arcMirrorY2, arcBackCount, -1);
		} else if (backCurrent.zRe < 0.0) {
			outerBackState = 0;
		}
		previousPoint.assign(currentPoint);
		backPrevious.assign(backCurrent);
	}

	/**
	 * Turns a homogeneous point into a unit vector in the sphere frame. Finite points (z ≠ 0) are
	 * dehomogenized and their x and y scaled by inverseScale, while points at infinity keep their
	 * direction. The result is normalized and taken back through the inverse port matrix.
	 */
	private void projectPoint(Kernel where, Kernel dest) {
		SphericalPort sp = (SphericalPort) port;
		projected.assign(where);
		if (projected.zRe != 0.0) {
			projected.dehomogenize();
			projected.xRe *= sp.inverseScale;
			projected.yRe *= sp.inverseScale;
			projected.xIm *= sp.inverseScale;
			projected.yIm *= sp.inverseScale;
		}
		projected.normalize();
		sp.matrix.applyInverse(projected, dest);
	}

	private Kernel vertexDir = new Kernel();
	private Kernel firstDir = new Kernel();
	private Kernel shiftedDir = new Kernel();
	private Kernel secondDir = new Kernel();
	private Kernel arcCenter = new Kernel();
	private Kernel radial = new Kernel();
	private Kernel normal = new Kernel();
	private Kernel arcPoint = new Kernel();
	private Complex dotFirst = new Complex();
	private Complex dotShifted = new Complex();

	public void update() {
		PGAngleMark no = (PGAngleMark) element;
		SphericalPort sp = (SphericalPort) port;
		wrapRadius = sp.radius;
		wrapCenterX = sp.center.x;
		wrapCenterY = sp.center.y;

		visible = ((PGElement) no).defined
				&& (((PGElement) no).shown || ((CinderellaPort) sp).showHidden);
		projectPoint(no.armEnd, vertexDir);
		projectPoint(no.armStart, firstDir);
		projectPoint(no.vertex, secondDir);
		// Both arm directions become unit vectors relative to vertexDir. shiftedDir is
		// perpendicular to firstDir and vertexDir, so atan2 of the two dot products gives the
		// signed angle from firstDir to secondDir, in (-π, π].
		firstDir.subtract(vertexDir);
		secondDir.subtract(vertexDir);
		firstDir.normalize();
		secondDir.normalize();
		shiftedDir.assign(firstDir);
		shiftedDir.cross(firstDir, vertexDir);
		dotFirst.dot(firstDir, secondDir);
		dotShifted.dot(shiftedDir, secondDir);
		double wd = Math.atan2(dotShifted.real, dotFirst.real);

		// orthonormal frame around the arc center
		projectPoint(no.armEnd, arcCenter);
		projectPoint(no.armStart, radial);
		normal.cross(arcCenter, radial);
		// radial is rebuilt as center × normal so it is perpendicular to the center; it points
		// away from the arm start's perpendicular part.
		radial.cross(arcCenter, normal);
		arcCenter.normalize();
		radial.normalize();
		normal.normalize();
		double pi2 = 2 * Math.PI;
		double wactual;
		// A missing angle value is treated as π. The loop brings the value into [-2π, 2π]; for
		// example 7.0 becomes about 0.72. A value still beyond ±π is reflex, so wd is pushed by 2π
		// to sweep the long way round; wd = -1.5 becomes about 4.78.
		if (no.angleValue == null) {
			wactual = Math.PI;
		} else {
			wactual = no.angleValue.real;
		}
		while (wactual > pi2 || wactual < -pi2) {
			if (wactual > pi2) {
				wactual -= pi2;
			}
			if (wactual < -pi2) {
				wactual += pi2;
			}
		}
		if (wactual > Math.PI) {
			wd += pi2;
		}
		if (wactual < -Math.PI) {
			wd -= pi2;
		}
		// rad is the angular radius of the inner wedge; pen width 13 gives 0.1 + 0.07 = 0.17 rad.
		// thick widens the outer wedge by lineStyle/130.
		double rad = no.appearance.penWidth / 130.0 + 0.07;
		double thick = no.appearance.lineStyle / 130.0;
		// Arc points are c·center + s·(sin w·normal + cos w·radial), a small circle of angular
		// radius rad about the center. s is negative because radial points away from the arm
		// start, so w = 0 falls on the arm start side.
		double s = -Math.sin(rad);
		double c = Math.cos(rad);
		int sig = wd > 0.0 ? 1 : -1;

		// inner arc
		frontCount = 0;
		backCount = 0;
		innerFrontState = -1;
		innerBackState = -1;
		addInnerPoint(arcCenter);
		// sig makes the loop step toward wd in either direction. Steps of 0.2 rad stop short of
		// wd, so the exact endpoint and a closing return to the center follow, and each wedge runs
		// center, arc, center.
		for (double w = 0.0; sig * w < sig * wd; w += sig * 0.2) {
			arcPoint.xRe = c * arcCenter.xRe + s * normal.xRe * Math.sin(w) + s * radial.xRe * Math.cos(w);
			arcPoint.yRe = c * arcCenter.yRe + s * normal.yRe * Math.sin(w) + s * radial.yRe * Math.cos(w);
			arcPoint.zRe = c * arcCenter.zRe + s * normal.zRe * Math.sin(w) + s * radial.zRe * Math.cos(w);
			addInnerPoint(arcPoint);
		}
		arcPoint.xRe = c * arcCenter.xRe + s * normal.xRe * Math.sin(wd) + s * radial.xRe * Math.cos(wd);
		arcPoint.yRe = c * arcCenter.yRe + s * normal.yRe * Math.sin(wd) + s * radial.yRe * Math.cos(wd);
		arcPoint.zRe = c * arcCenter.zRe + s * normal.zRe * Math.sin(wd) + s * radial.zRe * Math.cos(wd);
		addInnerPoint(arcPoint);
		addInnerPoint(arcCenter);

		// outer arc, wider by the line thickness
		s = -Math.sin(rad + thick);
		c = Math.cos(rad + thick);
		arcFrontCount = 0;
		arcBackCount = 0;
		outerFrontState = -1;
		outerBackState = -1;
		addOuterPoint(arcCenter);
		for (double w = 0.0; sig * w < sig * wd; w += sig * 0.2) {
			arcPoint.xRe = c * arcCenter.xRe + s * normal.xRe * Math.sin(w) + s * radial.xRe * Math.cos(w);
			arcPoint.yRe = c * arcCenter.yRe + s * normal.yRe * Math.sin(w) + s * radial.yRe * Math.cos(w);
			arcPoint.zRe = c * arcCenter.zRe + s * normal.zRe * Math.sin(w) + s * radial.zRe * Math.cos(w);
			addOuterPoint(arcPoint);
		}
		arcPoint.xRe = c * arcCenter.xRe + s * normal.xRe * Math.sin(wd) + s * radial.xRe * Math.cos(wd);
		arcPoint.yRe = c * arcCenter.yRe + s * normal.yRe * Math.sin(wd) + s * radial.yRe * Math.cos(wd);
		arcPoint.zRe = c * arcCenter.zRe + s * normal.zRe * Math.sin(wd) + s * radial.zRe * Math.cos(wd);
		addOuterPoint(arcPoint);
		addOuterPoint(arcCenter);
		finishArcs();
	}

	/**
	 * The outer wedge is filled first, in the main or highlight color, and the inner wedge goes
	 * over it in palette color 2, leaving a band of the outer wedge's extra width. Back-hemisphere
	 * parts come from the mirror buffers and front parts from the direct ones.
	 */
	public void draw(Graphics g) {
		if (visible && (element.isHighlighted() || isVisible())) {
			Color mainColor = getMainColor();
			Color highlightColor = getHighlightColor();
			g.setColor(mainColor);
			if (element.isHighlighted()) {
				g.setColor(highlightColor);
			}
			g.fillPolygon(arcMirrorX2, arcMirrorY2, arcBackCount);
			g.fillPolygon(arcPolyX1, arcPolyY1, arcFrontCount);
			g.setColor(port.palette.getColor(2));
			g.fillPolygon(backMirrorX, backMirrorY, backCount);
			g.fillPolygon(frontX, frontY, frontCount);
		}
	}

	/**
	 * Fills the buffers that draw leaves out, the inner wedge in the adjusted main color and then
	 * the outer wedge in the adjusted highlight color. Highlighting does not change which color is
	 * used here.
	 */
	public void drawMirrored(Graphics g) {
		Color mainColor = getMainColor();
		Color highlightColor = getHighlightColor();
		mainColor = adjustColor(mainColor);
		highlightColor = adjustColor(highlightColor);
		if (visible && isVisible()) {
			g.setColor(mainColor);
			g.fillPolygon(frontMirrorX, frontMirrorY, frontCount);
			g.fillPolygon(backX, backY, backCount);
			g.setColor(highlightColor);
			g.fillPolygon(arcMirrorX1, arcMirrorY1, arcFrontCount);
			g.fillPolygon(arcPolyX2, arcPolyY2, arcBackCount);
		}
	}

	/**
	 * An angle mark is never reported as hit.
	 */
	public boolean hitTest(int x, int y) {
		return false;
	}
}
