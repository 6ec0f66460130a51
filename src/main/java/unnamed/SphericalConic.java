/*
 * Draws a conic on the sphere view as two screen polylines plus their point reflections through
 * the sphere center. update takes the element's matrix, dualized in dual ports. A singular matrix
 * goes to computeLinePair, which draws its two lines as great-circle ellipses; otherwise the
 * matrix is diagonalized so conicPoint can trace the curve by one angle. computeArcAngles splits
 * that angle range at the tangent points seen from the viewer into two arcs, and addArcMidpoints
 * refines each arc on screen. Arc buffers are then swapped with their mirrors so that draw and
 * drawMirrored each paint their own pieces.
 */
package unnamed;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public final class SphericalConic extends PolylineElement {
	/**
	 * Twice the port center: a screen point (x, y) is mirrored to (mirrorWidth - x, mirrorHeight -
	 * y), its point reflection through the center.
	 */
	private int mirrorWidth;
	private int mirrorHeight;
	private Kernel samplePoint = new Kernel();
	private Point screenPoint = new Point();
	/**
	 * Working copy of the conic matrix; it stays unchanged while frozen.
	 */
	private ColorScheme conicMatrix = new ColorScheme();
	private Kernel eigenvector1 = new Kernel();
	private Kernel eigenvector2 = new Kernel();
	private Kernel eigenvector3 = new Kernel();
	private Kernel scaledAxis1 = new Kernel();
	private Kernel scaledAxis2 = new Kernel();
	private Complex eigenvalue1 = new Complex();
	private Complex eigenvalue2 = new Complex();
	private Complex eigenvalue3 = new Complex();
	/**
	 * |λ2/λ1| and |λ3/λ1|, the axis weights that conicPoint divides by.
	 */
	private double ratio2;
	private double ratio3;
	/**
	 * Parameter ranges of the two arcs, set by computeArcAngles; the end of a range may run past
	 * 2π.
	 */
	private double firstStart;
	private double firstEnd;
	private double secondStart;
	private double secondEnd;
	private Kernel tangent1 = new Kernel();
	private Kernel tangent2 = new Kernel();
	private Kernel viewPoint = new Kernel();
	private Complex orientation = new Complex();
	private Complex projection2 = new Complex();
	private Complex projection3 = new Complex();
	private ColorScheme shiftedMatrix = new ColorScheme();
	/**
	 * computeArcAngles sets noRealTangents on every call but sets frontFacing only in its
	 * no-tangent branch. Both steer the buffer swaps at the end of update.
	 */
	private boolean degenerate = false;
	private boolean noRealTangents = false;
	private boolean frontFacing = false;
	/**
	 * Write index shared by update and the recursive addArcMidpoints while an arc is filled.
	 */
	private int pointCount = 0;
	private OscillatorState midScreen = new OscillatorState();

	public Action init(PGElement el, CinderellaPort cp) {
		super.init(el, cp);
		geoElement = el;
		allocPoints();
		return this;
	}

	/** The element, under the name of the draw methods. */
	private PGElement geoElement;

	/**
	 * The pieces of the conic in screen points: the first and the second arc (polygonY/Z and
	 * polygonI/K, with firstSegmentCount and secondSegmentCount points) and their antipodes
	 * (polygonX2/Z2 and polygonX3/Z3), in the eight buffers of the base.
	 */
	public int[] polygonY, polygonZ, polygonI, polygonK, polygonX2, polygonZ2, polygonX3, polygonZ3;
	public int firstSegmentCount, secondSegmentCount;

	/** The conic the hit test checks: the base's worldA. */
	private final ColorScheme matrixSnapshot = worldA;

	/**
	 * Points the eight arc fields at the base's buffers after resizeBuffers. update later swaps
	 * these references in pairs, so a field does not keep the same buffer across updates.
	 */
	private void allocPoints() {
		resizeBuffers();
		polygonY = xCoords;
		polygonZ = yCoords;
		polygonI = xScratch;
		polygonK = yScratch;
		polygonX2 = xWork;
		polygonZ2 = yWork;
		polygonX3 = xTemp;
		polygonZ3 = yTemp;
	}

	private Complex determinant = new Complex();
	private Kernel line1 = new Kernel();
	private Kernel line2 = new Kernel();
	private Kernel transformedLine = new Kernel();
	private Kernel spareLine = new Kernel();
	private ColorScheme splitMatrix = new ColorScheme();
	private double normalY;
	private double normalX;
	private double lineTilt;
	private double lineLength;
	private double lineScale;
	private double sphereRadius;
	private int sphereCenterX;
	private int sphereCenterY;
	/**
	 * 40 samples over a half turn, π/40 apart, for each line of a degenerate conic.
	 */
	private double arcSteps = 40.0;
	private int arcStepCount = 40;

	// degenerate conic: both lines are drawn as great circles
	private void computeLinePair() {
		degenerate = true;
		SphericalPort myPort = (SphericalPort) port;
		// The dualized matrix is split by extractPoints into line1 and line2, and each real one is
		// drawn below as a great circle.
		splitMatrix.assign(conicMatrix).dualize();
		splitMatrix.extractPoints(line1, line2);
		line1.clean();
		line2.clean();
		if (line1.isReal()) {
			visible = ((PGElement) element).defined
					&& (((PGElement) element).shown || port.showHidden);
			double sc = myPort.scale;
			line1.xRe *= sc;
			line1.yRe *= sc;
			line1.xIm *= sc;
			line1.yIm *= sc;
			// The scaled line is taken back through the inverse port matrix. Its great circle
			// shows as an ellipse around the sphere center, with radius R across the line's xy
			// direction and R·tilt along it. For example, (0.6, 0, 0.8) gives points (-0.8·x1,
			// -y1), an ellipse 0.8R wide and R tall. The loop covers angles 0 to 39π/40, and the
			// negated offsets in the X2/Z2 buffers supply the other half.
			myPort.matrix.applyInverse(line1, transformedLine);
			transformedLine.normalize();
			lineLength = Math.sqrt(transformedLine.xRe * transformedLine.xRe + transformedLine.yRe * transformedLine.yRe);
			normalY = -transformedLine.yRe / lineLength;
			normalX = -transformedLine.xRe / lineLength;
			lineTilt = transformedLine.zRe;
			lineScale = 1.0;
			sphereRadius = myPort.radius;
			sphereCenterX = myPort.center.x;
			sphereCenterY = myPort.center.y;
			int count = 0;
			for (double i = 0.0; i < arcSteps; i += 1.0) {
				double x1 = sphereRadius * Math.sin(i * Math.PI / arcSteps);
				double y1 = sphereRadius * Math.cos(i * Math.PI / arcSteps);
				polygonY[count] = (int) (normalX * x1 * lineTilt - normalY * y1) + sphereCenterX;
				polygonZ[count] = (int) (normalY * x1 * lineTilt + normalX * y1) + sphereCenterY;
				polygonX2[count] = -(int) (normalX * x1 * lineTilt - normalY * y1) + sphereCenterX;
				polygonZ2[count] = -(int) (normalY * x1 * lineTilt + normalX * y1) + sphereCenterY;
				count++;
			}
			firstSegmentCount = count;
		} else {
			// A non-real line draws nothing, and visible keeps the value update set.
			firstSegmentCount = 0;
		}
		if (line2.isReal()) {
			visible = ((PGElement) element).defined
					&& (((PGElement) element).shown || port.showHidden);
			double sc = myPort.scale;
			line2.xRe *= sc;
			line2.yRe *= sc;
			line2.xIm *= sc;
			line2.yIm *= sc;
			myPort.matrix.applyInverse(line2, transformedLine);
			transformedLine.normalize();
			lineLength = Math.sqrt(transformedLine.xRe * transformedLine.xRe + transformedLine.yRe * transformedLine.yRe);
			normalY = -transformedLine.yRe / lineLength;
			normalX = -transformedLine.xRe / lineLength;
			lineTilt = transformedLine.zRe;
			lineScale = 1.0;
			sphereRadius = myPort.radius;
			sphereCenterX = myPort.center.x;
			sphereCenterY = myPort.center.y;
			int count = 0;
			for (double i = 0.0; i < arcSteps; i += 1.0) {
				double x1 = sphereRadius * Math.sin(i * Math.PI / arcSteps);
				double y1 = sphereRadius * Math.cos(i * Math.PI / arcSteps);
				polygonI[count] = (int) (normalX * x1 * lineTilt - normalY * y1) + sphereCenterX;
				polygonK[count] = (int) (normalY * x1 * lineTilt + normalX * y1) + sphereCenterY;
				polygonX3[count] = -(int) (normalX * x1 * lineTilt - normalY * y1) + sphereCenterX;
				polygonZ3[count] = -(int) (normalY * x1 * lineTilt + normalX * y1) + sphereCenterY;
				count++;
			}
			secondSegmentCount = count;
		} else {
			secondSegmentCount = 0;
		}
	}

	public void update() {
		degenerate = false;
		visible = ((PGElement) element).defined
				&& (((PGElement) element).shown || port.showHidden);
		SphericalPort myPort = (SphericalPort) port;
		// freeze is copied into frozen only after this test, so freezing takes effect from the
		// next update. While frozen, the previous matrix is reused and matrixSnapshot, which is
		// the base's worldA object, is not refreshed.
		if (!frozen) {
			if (((CinderellaPort) myPort).dual) {
				conicMatrix.assign(((PGConic) element).conicData).dualize();
			} else {
				conicMatrix.assign(((PGConic) element).conicData);
			}
			matrixSnapshot.assign(conicMatrix);
		}
		frozen = freeze;
		// A zero determinant marks a degenerate conic, which takes the line-pair route and skips
		// everything below.
		determinant.setDeterminant(conicMatrix);
		if (determinant.isZero()) {
			computeLinePair();
			return;
		}

		conicMatrix.eigenvalues(eigenvalue1, eigenvalue2, eigenvalue3);

		// reorder the eigenvalues
		if (eigenvalue1.real < eigenvalue2.real) {
			Complex swapc = eigenvalue1;
			eigenvalue1 = eigenvalue2;
			eigenvalue2 = swapc;
		}
		if (eigenvalue2.real < eigenvalue3.real) {
			Complex swapc = eigenvalue2;
			eigenvalue2 = eigenvalue3;
			eigenvalue3 = swapc;
		}
		if (eigenvalue1.real < eigenvalue2.real) {
			Complex swapc = eigenvalue1;
			eigenvalue1 = eigenvalue2;
			eigenvalue2 = swapc;
		}
		// If the two largest share a sign, the lone-signed value moves to slot 1. For example, 3,
		// 2, -1 becomes -1, 2, 3, while 3, -1, -2 stays. conicPoint relies on eigenvalue1 having the
		// sign opposite to the other two.
		if (eigenvalue1.real * eigenvalue2.real > 1e-22) {
			Complex swapc = eigenvalue1;
			eigenvalue1 = eigenvalue3;
			eigenvalue3 = swapc;
		}
		// A near-zero lone eigenvalue hides the conic, since ratio2 and ratio3 divide by it.
		visible = visible && eigenvalue1.real * eigenvalue1.real > 1e-23;

		if (visible) {
			// eigenvectors of the conic matrix
			shiftedMatrix.assign(conicMatrix).subtractDiagonal(eigenvalue1);
			eigenvector1.setNullVector(shiftedMatrix).clean().normalize();
			shiftedMatrix.assign(conicMatrix).subtractDiagonal(eigenvalue2);
			eigenvector2.setNullVector(shiftedMatrix).clean().normalize();
			eigenvector3.cross(eigenvector1, eigenvector2).clean().normalize();

			// Taking absolute values keeps the weights positive. For example, eigenvalues -2, 1, 4
			// give ratio2 0.5 and ratio3 2.
			ratio2 = eigenvalue2.real / eigenvalue1.real;
			ratio3 = eigenvalue3.real / eigenvalue1.real;
			ratio2 = ratio2 > 0.0 ? ratio2 : -ratio2;
			ratio3 = ratio3 > 0.0 ? ratio3 : -ratio3;

			computeArcAngles();
			mirrorWidth = 2 * myPort.center.x;
			mirrorHeight = 2 * myPort.center.y;

			// Screen positions of the first arc's two ends. The arc is built as start, recursive
			// midpoints, end, and each point has a mirrored twin.
			OscillatorState h1 = new OscillatorState();
			conicPoint(firstStart, samplePoint);
			myPort.toScreen(samplePoint, h1);
			OscillatorState h2 = new OscillatorState();
			conicPoint(firstEnd, samplePoint);
			myPort.toScreen(samplePoint, h2);

			// split the first arc into segments
			pointCount = 0;
			polygonY[0] = (int) h1.getXPos();
			polygonZ[0] = (int) h1.getYPos();
			polygonX2[0] = (int) (mirrorWidth - h1.getXPos());
			polygonZ2[0] = (int) (mirrorHeight - h1.getYPos());
			pointCount++;
			addArcMidpoints(firstStart, firstEnd, h1.getXPos(), h1.getYPos(), h2.getXPos(), h2.getYPos(),
					polygonY, polygonZ, polygonX2, polygonZ2);
			polygonY[pointCount] = (int) h2.getXPos();
			polygonZ[pointCount] = (int) h2.getYPos();
			polygonX2[pointCount] = (int) (mirrorWidth - h2.getXPos());
			polygonZ2[pointCount] = (int) (mirrorHeight - h2.getYPos());
			pointCount++;
			firstSegmentCount = pointCount;

			// h1 and h2 are reused for the ends of the second arc.
			conicPoint(secondStart, samplePoint);
			myPort.toScreen(samplePoint, h1);
			conicPoint(secondEnd, samplePoint);
			myPort.toScreen(samplePoint, h2);

			// split the second arc into segments
			pointCount = 0;
			polygonI[0] = (int) h1.getXPos();
			polygonK[0] = (int) h1.getYPos();
			polygonX3[0] = (int) (mirrorWidth - h1.getXPos());
			polygonZ3[0] = (int) (mirrorHeight - h1.getYPos());
			pointCount++;
			addArcMidpoints(secondStart, secondEnd, h1.getXPos(), h1.getYPos(), h2.getXPos(), h2.getYPos(),
					polygonI, polygonK, polygonX3, polygonZ3);
			polygonI[pointCount] = (int) h2.getXPos();
			polygonK[pointCount] = (int) h2.getYPos();
			polygonX3[pointCount] = (int) (mirrorWidth - h2.getXPos());
			polygonZ3[pointCount] = (int) (mirrorHeight - h2.getYPos());
			pointCount++;
			secondSegmentCount = pointCount;

			// swap front and mirrored polygons depending on the visible side
			if (noRealTangents && !frontFacing) {
				int[] tmpArray = polygonY;
				polygonY = polygonX2;
				polygonX2 = tmpArray;
				tmpArray = polygonZ;
				polygonZ = polygonZ2;
				polygonZ2 = tmpArray;
			}
			if (!noRealTangents || !frontFacing) {
				int[] tmpArray = polygonI;
				polygonI = polygonX3;
				polygonX3 = tmpArray;
				tmpArray = polygonK;
				polygonK = polygonZ3;
				polygonZ3 = tmpArray;
			}
		}
	}

	private Kernel viewDirection = new Kernel(1e-07, 1e-07, 1.0);

	/**
	 * The view point is the port matrix applied to viewDirection, with x and y divided by the
	 * scale. The conic's tangent points from it, turned into angles, split the curve into two
	 * pieces, and the middle of [winf1, winf2] is sampled to pick the front piece.
	 */
	public void computeArcAngles() {
		double winf1 = 0.0;
		double winf2 = 0.0;
		((SphericalPort) port).matrix.apply(viewDirection, viewPoint);
		double sc = ((SphericalPort) port).scale;
		viewPoint.xRe /= sc;
		viewPoint.yRe /= sc;
		// tangent points of the conic seen from the view point
		conicMatrix.tangentPoints(viewPoint, tangent1, tangent2);
		tangent1.clean().normalize();
		tangent2.clean().normalize();
		orientation.dot(tangent2, eigenvector1);
		// Each tangent is flipped so its eigenvector1 component is non-negative, matching conicPoint,
		// whose points always carry a positive eigenvector1 part.
		if (orientation.real < 0.0) {
			tangent2.scale(-1.0);
		}
		orientation.dot(tangent1, eigenvector1);
		if (orientation.real < 0.0) {
			tangent1.scale(-1.0);
		}
		projection2.dot(tangent1, eigenvector2);
		projection3.dot(tangent1, eigenvector3);
		noRealTangents = !tangent1.isReal();
		if (!noRealTangents) {
			// This is the tangent's angle in the (eigenvector2, eigenvector3) plane, matching
			// conicPoint's cos/sin split. Adding π handles negative projection2. Example: -1, 1 gives
			// -π/4 + π = 3π/4.
			winf1 = Math.atan(projection3.real / projection2.real);
			if (projection2.real < 0.0) {
				winf1 += Math.PI;
			}
			projection2.dot(tangent2, eigenvector2);
			projection3.dot(tangent2, eigenvector3);
			winf2 = Math.atan(projection3.real / projection2.real);
			if (projection2.real < 0.0) {
				winf2 += Math.PI;
			}
			// Sorting makes winf1 ≤ winf2, so the complementary arc runs from winf2 to winf1 + 2π
			// and both ranges increase.
			if (winf1 > winf2) {
				double swapd = winf1;
				winf1 = winf2;
				winf2 = swapd;
			}
			// the midpoint decides which part lies on the visible side
			conicPoint((winf1 + winf2) / 2.0, samplePoint);
			// The range whose middle projects to the front becomes the first arc; otherwise the
			// complementary range does.
			if (((SphericalPort) port).projectToPointFront(samplePoint, screenPoint)) {
				firstStart = winf1;
				firstEnd = winf2;
				secondStart = winf2;
				secondEnd = winf1 + 2 * Math.PI;
			} else {
				secondStart = winf1;
				secondEnd = winf2;
				firstStart = winf2;
				firstEnd = winf1 + 2 * Math.PI;
			}
		} else {
			// Without real tangents the conic is cut into two half turns. The point at parameter 0
			// decides frontFacing, since winf1 and winf2 are both 0 here.
			firstStart = 0.0;
			firstEnd = Math.PI;
			secondStart = Math.PI;
			secondEnd = 2 * Math.PI;
			conicPoint((winf1 + winf2) / 2.0, samplePoint);
			frontFacing = ((SphericalPort) port).projectToPointFront(samplePoint, screenPoint);
		}
	}

	/**
	 * Paints the arc buffers left in the direct fields after update's swaps. The first arc uses
	 * the element's own line style and the second the one from getAppearance.
	 */
	public void draw(Graphics g) {
		if (visible && (geoElement.isHighlighted() || isVisible())) {
			Color mainColor = getMainColor();
			Color highlightColor = getHighlightColor();
			Appearance app = getAppearance();
			drawPolyline(g, highlightColor, mainColor, polygonY, polygonZ,
					firstSegmentCount, element.appearance.lineStyle);
			drawPolyline(g, highlightColor, mainColor, polygonI, polygonK,
					secondSegmentCount, app.lineStyle);
		}
	}

	/**
	 * Paints the pieces held in the mirror fields, with both colors passed through adjustColor.
	 */
	public void drawMirrored(Graphics g) {
		if (visible && (geoElement.isHighlighted() || isVisible())) {
			Color mainColor = getMainColor();
			Color highlightColor = getHighlightColor();
			mainColor = adjustColor(mainColor);
			highlightColor = adjustColor(highlightColor);
			Appearance app = getAppearance();
			drawPolyline(g, highlightColor, mainColor, polygonX2, polygonZ2,
					firstSegmentCount, app.lineStyle);
			drawPolyline(g, highlightColor, mainColor, polygonX3, polygonZ3,
					secondSegmentCount, app.lineStyle);
		}
	}

	// point of the conic at parameter angle w
	private void conicPoint(double w, Kernel r1) {
		double u = Math.sin(w);
		double v = Math.cos(w);
		double r2 = Math.sqrt(u * u * ratio3 + v * v * ratio2);
		scaledAxis1.assign(eigenvector2).scale(v / r2);
		scaledAxis2.assign(eigenvector3).scale(u / r2);
		r1.assign(eigenvector1).add(scaledAxis1).add(scaledAxis2).normalize();
	}

	// adds midpoints recursively until the screen polyline is flat enough
	private void addArcMidpoints(double t1, double t2, double dp1x, double dp1y, double dp2x, double dp2y,
			int[] xArray, int[] yArray, int[] xMirrorArray, int[] yMirrorArray) {
		double tm = (t1 + t2) / 2.0;
		conicPoint(tm, samplePoint);
		port.toScreen(samplePoint, midScreen);
		double dpmx = midScreen.getXPos();
		double dpmy = midScreen.getYPos();
		double t = dp1x * dp2y + dp2x * dpmy + dpmx * dp1y - dp1y * dp2x - dp2y * dpmx - dpmy * dp1x;
		if (t * t > 1.0) {
			addArcMidpoints(t1, tm, dp1x, dp1y, dpmx, dpmy, xArray, yArray, xMirrorArray, yMirrorArray);
			xArray[pointCount] = (int) dpmx;
			yArray[pointCount] = (int) dpmy;
			xMirrorArray[pointCount] = (int) (mirrorWidth - dpmx);
			yMirrorArray[pointCount] = (int) (mirrorHeight - dpmy);
			pointCount++;
			addArcMidpoints(tm, t2, dpmx, dpmy, dp2x, dp2y, xArray, yArray, xMirrorArray, yMirrorArray);
		}
	}
}
