/*
 * Draws a conic in the hyperbolic view as screen circle arcs or sampled polylines limited to the
 * port's unit disc. refreshGeometry reads the bound conic's matrix and takes one of three routes.
 * A zero determinant goes to sampleFirstArc, which splits the conic into two lines and turns each
 * into an arc or a nine-point straight path. A circle becomes one or two screen arcs. Any other
 * conic, or a circle whose arc is rejected, is parametrised from its eigenvectors and cut where it
 * meets the unit circle. The results stay in shared fields (arc centres and radii,
 * firstXs/secondXs with their counts, and the flags) that draw reads to choose what to paint; the
 * angle helpers rely on normalRay, axisRayX, axisRayY and the semi-axis ratios, so they only work
 * after refreshGeometry has set those.
 */
package unnamed;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics;

public final class HyperbolicConic extends ConicAction {

	/**
	 * Matrix of the bound conic, reassigned from the element's conicData field on each
	 * refreshGeometry, so it refers to the element's object rather than holding its own values.
	 */
	private ColorScheme conicMatrix;

	/**
	 * Screen-space centre and radius of the first arc given to drawArc; filled by sampleFirstArc
	 * or by the circle branch of refreshGeometry.
	 */
	private OscillatorState arcCenter1;
	private double arcRadius1;

	private OscillatorState arcCenter2;
	private double arcRadius2;

	/**
	 * Set only in the circle branch: when true the circle is drawn as two arcs built from inverted
	 * end points, otherwise as the single arc 1.
	 */
	private boolean sameSide;
	private boolean arc1Valid = false;

	private Kernel tangentRay = new Kernel();
	private Kernel normalRay = new Kernel();
	private Kernel axisRayX = new Kernel();
	private Kernel axisRayY = new Kernel();
	private Kernel scaledAxisX = new Kernel();
	private Kernel scaledAxisY = new Kernel();

	private Complex root1 = new Complex();
	private Complex root2 = new Complex();
	private Complex root3 = new Complex();

	private Kernel rayS = new Kernel();
	private Kernel rayT = new Kernel();
	private Kernel rayU = new Kernel();
	private Kernel rayV = new Kernel();

	// unit circle conic
	private ColorScheme unitCircle = new ColorScheme(1.0, 1.0, -1.0, 0.0, 0.0, 0.0);

	private Complex tmpComplexN = new Complex();
	private Complex tmpComplexX = new Complex();
	private Complex tmpComplexY = new Complex();

	private ColorScheme tmpConic = new ColorScheme();

	/**
	 * pathsValid is true only after sampleFirstArc, and draw then uses firstArcValid and
	 * secondArcValid for each line; otherwise arc1Valid, visibleArc, hasSecondArc and fullCircle
	 * decide, and visibleArc set to true makes draw skip the sampled paths.
	 */
	private boolean pathsValid = false;
	private boolean firstArcValid = false;
	private boolean secondArcValid = false;
	private boolean fullCircle = false;
	private boolean hasSecondArc = false;
	private boolean visibleArc = true;

	/**
	 * Next free slot in the point array being filled, shared by the arc-building code in
	 * refreshGeometry and the recursive addArcPoints.
	 */
	private int pointIndex = 0;

	/**
	 * Parameter angles in radians of the one or two arcs, read by pointAtAngle; after
	 * orderTwoAngles or sortFourAngles a start angle may exceed its end by up to 2π, which selects
	 * the complementary arc.
	 */
	public double angleStart = 0.0;
	public double angleEnd = 0.0;
	public double angleStart2 = 0.0;
	public double angleEnd2 = 0.0;

	private OscillatorState tmpPoint = new OscillatorState();

	private Kernel tmpRay;
	private Kernel tmpRay2;
	private Kernel tmpRay3;
	private Kernel tmpRay4;
	private Kernel tmpRay5;

	private Complex tmpComplex;

	private Complex tmpComplex2 = new Complex();
	private Complex tmpComplex3 = new Complex();
	private Complex tmpComplex4 = new Complex();
	private Complex tmpComplex5 = new Complex();
	private Complex tmpComplex6 = new Complex();
	private Complex tmpComplex7 = new Complex();

	private OscillatorState tmpPoint2 = new OscillatorState();
	private OscillatorState tmpPoint3 = new OscillatorState();

	public HyperbolicConic() {
		arcCenter1 = new OscillatorState();
		arcRadius1 = 0.0;

		arcCenter2 = new OscillatorState();
		arcRadius2 = 0.0;

		sameSide = false;

		tmpRay = new Kernel();
		tmpRay2 = new Kernel();
		tmpRay3 = new Kernel();
		tmpRay4 = new Kernel();
		tmpRay5 = new Kernel();

		tmpComplex = new Complex();
	}

	public Action bind(PGElement pe, CinderellaPort port) {
		super.bind(pe, port);
		update();

		return this;
	}

	public void draw(Graphics g) {
		if (visible && (boundElement.shown || isHighlighted())) {
			Appearance app = getAppearance();
			Color mainColor = getMainColor();
			Color highlightColor = getHighlightColor();

			if (visible) {
				// After sampleFirstArc each of the two lines is drawn on its own, as an arc when
				// its circle was accepted, else as its nine-point path.
				if (pathsValid) {
					if (firstArcValid) {
						drawArc(g, highlightColor, mainColor, arcRadius1,
								arcCenter1.getX(), arcCenter1.getY(), app.lineStyle);
					} else {
						drawPath(g, highlightColor, mainColor, firstXs, firstYs,
								firstCount, app.lineStyle);
					}

					if (secondArcValid) {
						drawArc(g, highlightColor, mainColor, arcRadius2,
								arcCenter2.getX(), arcCenter2.getY(), app.lineStyle);
					} else {
						drawPath(g, highlightColor, mainColor, secondXs,
								secondYs, secondCount, app.lineStyle);
					}
				} else {
					// Circle branch: arc 1, plus arc 2 when sameSide split the circle; if the arc
					// was rejected, the sampled conic paths are drawn instead unless visibleArc
					// marks them unusable.
					if (arc1Valid) {
						drawArc(g, highlightColor, mainColor, arcRadius1,
								arcCenter1.getX(), arcCenter1.getY(), app.lineStyle);
						if (sameSide) {
							drawArc(g, highlightColor, mainColor, arcRadius2,
									arcCenter2.getX(), arcCenter2.getY(), app.lineStyle);
						}
					} else {
						if (!visibleArc) {
							drawPath(g, highlightColor, mainColor, firstXs,
									firstYs, firstCount, app.lineStyle);
							if (hasSecondArc || fullCircle) {
								drawPath(g, highlightColor, mainColor,
										secondXs, secondYs, secondCount, app.lineStyle);
							}
						}
					}
				}
			}
		}
	}

	private OscillatorState startPoint = new OscillatorState();
	private OscillatorState endPoint = new OscillatorState();
	private OscillatorState midPoint1 = new OscillatorState();
	private OscillatorState midPoint2 = new OscillatorState();

	/**
	 * Splits a degenerate conic into two lines and prepares each one for drawing. A real line with
	 * z ≠ 0 becomes the circle with centre m = (−x/z, −y/z) and radius² = |m|² − 1, which is
	 * orthogonal to the unit circle, scaled into screen space by the port radius and centre.
	 * Example: line (1, 0, −0.5) gives m = (2, 0) and r0 = 3, so the screen radius is √3 times the
	 * port radius.
	 */
	public void sampleFirstArc() {
		double r2 = 0.0;

		HyperbolicPort myPort = (HyperbolicPort) port;

		tmpConic2.assign(conicMatrix).normalize();
		tmpConic2.extractPoints(tmpRay6, tmpRay7);
		tmpRay6.normalize();
		tmpRay7.normalize();

		// All three flags start true; each line below clears its own flag when it falls back to a
		// path or is not real.
		pathsValid = true;
		firstArcValid = true;
		secondArcValid = true;

		if (tmpRay6.isReal()) {
			// A real line resets visible to the element's defined flag alone, replacing the
			// shown/showHidden test that refreshGeometry made just before.
			visible = element.defined;

			if (tmpRay6.zRe != 0.0) {
				double m1 = -tmpRay6.xRe / tmpRay6.zRe;
				double m2 = -tmpRay6.yRe / tmpRay6.zRe;
				double r0 = (m1 * m1) + (m2 * m2) - 1.0;

				// scale to screen coordinates

				arcCenter1.set((m1 * myPort.radius + myPort.center.x), (m2
						* myPort.radius + myPort.center.y));

				r2 = r0 * myPort.radius * myPort.radius;
				arcRadius1 = Math.sqrt(r2);
			}

			// Falls back to straight sampling when the line passes through the origin (z = 0, so
			// there is no finite centre) or when the squared screen radius exceeds 6,000,000,
			// about 2449 pixels.
			if (tmpRay6.zRe == 0.0 || r2 > 6000000.0) {
				firstArcValid = false;

				double h1 = tmpRay6.xRe;
				double h2 = tmpRay6.yRe;
				double h3 = tmpRay6.zRe;

				// The nine points (−h1·h3 + s·h2·q, −h2·h3 − s·h1·q, hs) for s = 1, 0.95, 0.7,
				// 0.4, 0, −0.4, −0.7, −0.95, −1 all satisfy h·p = 0, so they lie on the line; s =
				// ±1 gives x² + y² = hs², the two points on the unit circle, and s = 0 gives the
				// point of the line nearest the origin.
				double hs = h1 * h1 + h2 * h2;
				double q = Math.sqrt(hs - h3 * h3);

				tmpRay.set(-h1 * h3 + h2 * q, -h2 * h3 - h1 * q, hs);
				myPort.a(tmpRay, tmpPoint3);
				firstXs[0] = (int) tmpPoint3.getX();
				firstYs[0] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3 + 0.95 * h2 * q, -h2 * h3 - 0.95
						* h1 * q, hs);
				myPort.a(tmpRay, tmpPoint3);
				firstXs[1] = (int) tmpPoint3.getX();
				firstYs[1] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3 + 0.7 * h2 * q, -h2 * h3 - 0.7 * h1
						* q, hs);
				myPort.a(tmpRay, tmpPoint3);
				firstXs[2] = (int) tmpPoint3.getX();
				firstYs[2] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3 + 0.4 * h2 * q, -h2 * h3 - 0.4 * h1
						* q, hs);
				myPort.a(tmpRay, tmpPoint3);
				firstXs[3] = (int) tmpPoint3.getX();
				firstYs[3] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3, -h2 * h3, hs);
				myPort.a(tmpRay, tmpPoint3);
				firstXs[4] = (int) tmpPoint3.getX();
				firstYs[4] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3 - 0.4 * h2 * q, -h2 * h3 + 0.4 * h1
						* q, hs);
				myPort.a(tmpRay, tmpPoint3);
				firstXs[5] = (int) tmpPoint3.getX();
				firstYs[5] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3 - 0.7 * h2 * q, -h2 * h3 + 0.7 * h1
						* q, hs);
				myPort.a(tmpRay, tmpPoint3);
				firstXs[6] = (int) tmpPoint3.getX();
				firstYs[6] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3 - 0.95 * h2 * q, -h2 * h3 + 0.95
						* h1 * q, hs);
				myPort.a(tmpRay, tmpPoint3);
				firstXs[7] = (int) tmpPoint3.getX();
				firstYs[7] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3 - h2 * q, -h2 * h3 + h1 * q, hs);
				myPort.a(tmpRay, tmpPoint3);
				firstXs[8] = (int) tmpPoint3.getX();
				firstYs[8] = (int) tmpPoint3.getY();

				// Nine samples, running from one unit-circle end point to the other.
				firstCount = 9;
			}
		} else {
			firstArcValid = false;
			firstCount = 0;
		}

		// Same treatment for the second line, writing arcCenter2, arcRadius2 and the second point
		// arrays.
		if (tmpRay7.isReal()) {
			visible = element.defined;

			if (tmpRay7.zRe != 0.0) {
				double m1 = -tmpRay7.xRe / tmpRay7.zRe;
				double m2 = -tmpRay7.yRe / tmpRay7.zRe;
				double r0 = (m1 * m1) + (m2 * m2) - 1.0;

				// scale to screen coordinates

				arcCenter2.set((m1 * myPort.radius + myPort.center.x), (m2
						* myPort.radius + myPort.center.y));

				r2 = r0 * myPort.radius * myPort.radius;
				arcRadius2 = Math.sqrt(r2);
			}

			if (tmpRay7.zRe == 0.0 || r2 > 6000000.0) {
				secondArcValid = false;

				double h1 = tmpRay7.xRe;
				double h2 = tmpRay7.yRe;
				double h3 = tmpRay7.zRe;

				double hs = h1 * h1 + h2 * h2;
				double q = Math.sqrt(hs - h3 * h3);

				tmpRay.set(-h1 * h3 + h2 * q, -h2 * h3 - h1 * q, hs);
				myPort.a(tmpRay, tmpPoint3);
				secondXs[0] = (int) tmpPoint3.getX();
				secondYs[0] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3 + 0.95 * h2 * q, -h2 * h3 - 0.95
						* h1 * q, hs);
				myPort.a(tmpRay, tmpPoint3);
				secondXs[1] = (int) tmpPoint3.getX();
				secondYs[1] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3 + 0.7 * h2 * q, -h2 * h3 - 0.7 * h1
						* q, hs);
				myPort.a(tmpRay, tmpPoint3);
				secondXs[2] = (int) tmpPoint3.getX();
				secondYs[2] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3 + 0.4 * h2 * q, -h2 * h3 - 0.4 * h1
						* q, hs);
				myPort.a(tmpRay, tmpPoint3);
				secondXs[3] = (int) tmpPoint3.getX();
				secondYs[3] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3, -h2 * h3, hs);
				myPort.a(tmpRay, tmpPoint3);
				secondXs[4] = (int) tmpPoint3.getX();
				secondYs[4] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3 - 0.4 * h2 * q, -h2 * h3 + 0.4 * h1
						* q, hs);
				myPort.a(tmpRay, tmpPoint3);
				secondXs[5] = (int) tmpPoint3.getX();
				secondYs[5] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3 - 0.7 * h2 * q, -h2 * h3 + 0.7 * h1
						* q, hs);
				myPort.a(tmpRay, tmpPoint3);
				secondXs[6] = (int) tmpPoint3.getX();
				secondYs[6] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3 - 0.95 * h2 * q, -h2 * h3 + 0.95
						* h1 * q, hs);
				myPort.a(tmpRay, tmpPoint3);
				secondXs[7] = (int) tmpPoint3.getX();
				secondYs[7] = (int) tmpPoint3.getY();

				tmpRay.set(-h1 * h3 - h2 * q, -h2 * h3 + h1 * q, hs);
				myPort.a(tmpRay, tmpPoint3);
				secondXs[8] = (int) tmpPoint3.getX();
				secondYs[8] = (int) tmpPoint3.getY();

				secondCount = 9;
			}
		} else {
			secondArcValid = false;
			secondCount = 0;
		}
	}

	/**
	 * Recomputes all drawing state from the bound conic; pathsValid is cleared first, so only the
	 * degenerate route through sampleFirstArc sets it again.
	 */
	public void refreshGeometry() {
		HyperbolicPort myPort = (HyperbolicPort) port;
		visible = element.defined
				&& (element.shown || myPort.showHidden);

		conicMatrix = ((PGConic) element).conicData;

		baseMatrix.assign(conicMatrix);

		tmpComplex.setDeterminant(conicMatrix);

		pathsValid = false;

		if (tmpComplex.isZero()) { // -> line
			sampleFirstArc();
		} else {
			if (((PGConic) element).isCircle) {
				arc1Valid = true;
				tmpRay2.centerOf(conicMatrix).dehomogenize();

				// Squares of the off-diagonal entries m01, m12 and m02. sameSide follows the sign
				// of ab·ac + ab·bc − bc·ac, with two fallbacks on diagonal entries when a pair of
				// squares is below 1e-14 and that product test is near zero.
				double ab = conicMatrix.m01r * conicMatrix.m01r;
				double bc = conicMatrix.m12r * conicMatrix.m12r;
				double ac = conicMatrix.m02r * conicMatrix.m02r;

				sameSide = (ab * ac + ab * bc - bc * ac) > 0.0;

				if (ab < 0.00000000000001 && ac < 0.00000000000001) {
					sameSide = ((conicMatrix.m11r))
							+ ((-2.0 * (conicMatrix.m00r)))
							+ ((-(conicMatrix.m22r))) > 0.0;
				}

				if (ab < 0.00000000000001 && bc < 0.00000000000001) {
					sameSide = ((conicMatrix.m00r))
							+ ((-2.0 * (conicMatrix.m11r)))
							+ ((-(conicMatrix.m22r))) > 0.0;
				}

				// Ray through the circle's dehomogenised centre and Kernel.ORIGIN; intersecting it
				// with the circle gives the two end points used below.
				tmpRay3.cross(tmpRay2, Kernel.ORIGIN);

				// special cases:

				if (tmpRay3.yRe < 0.00001 && tmpRay3.yRe > -0.00001) {
					tmpRay3.set(1.0, 0.0, 0.0);
				}

				conicMatrix.intersectLine(tmpRay3, tmpRay4, tmpRay5);
				tmpRay4.normalize();

				// The non-short-circuit | makes both myPort.a projections run, so startPoint and
				// endPoint are both filled whenever visible was already true; the circle stays
				// visible if either intersection is real and projects.
				visible = visible
						&& ((myPort.a(tmpRay4, startPoint)
								&& tmpRay4.isReal()) | (myPort
								.a(tmpRay5, endPoint)
								&& tmpRay5.isReal()));

				if (visible) {
					// With sameSide false one arc is built from startPoint and endPoint through
					// ConicBase; a radius of 1000 pixels or more rejects it, so the eigenvector
					// route below draws the circle instead.
					if (!sameSide) {
						// calculate radius + centre for arc1:

						ConicBase.centerOfDiameter(arcCenter1, startPoint, endPoint);

						arcRadius1 = ConicBase.radiusOfDiameter(startPoint, endPoint);
						arc1Valid = arc1Valid && arcRadius1 < 1000.0;
					} else {
						double px, py, pn;

						// Each end point is mapped to disc units and inverted in the unit circle
						// as p / |p|², then mapped back to screen; e.g. disc point (0.5, 0) has
						// |p|² = 0.25 and goes to (2, 0). Arc 1 joins startPoint to the inverse of
						// endPoint, arc 2 joins the inverse of startPoint to endPoint, and both
						// radii must stay under 1000.
						px = (startPoint.getX() - myPort.center.x)
								/ myPort.radius;
						py = (startPoint.getY() - myPort.center.y)
								/ myPort.radius;

						pn = px * px + py * py;
						px /= pn;
						py /= pn;

						midPoint1.set((px * myPort.radius + myPort.center.x),
								(py * myPort.radius + myPort.center.y));

						px = (endPoint.getX() - myPort.center.x)
								/ myPort.radius;
						py = (endPoint.getY() - myPort.center.y)
								/ myPort.radius;

						pn = px * px + py * py;
						px /= pn;
						py /= pn;

						midPoint2.set((px * myPort.radius + myPort.center.x),
								(py * myPort.radius + myPort.center.y));

						ConicBase.centerOfDiameter(arcCenter1, startPoint, midPoint2);

						arcRadius1 = ConicBase.radiusOfDiameter(startPoint, midPoint2);

						ConicBase.centerOfDiameter(arcCenter2, midPoint1, endPoint);

						arcRadius2 = ConicBase.radiusOfDiameter(midPoint1, endPoint);

						arc1Valid = arc1Valid && arcRadius1 < 1000.0
								&& arcRadius2 < 1000.0;
					}
				}
			}

			if (!arc1Valid) {

				// The three compare-and-swaps below sort the eigenvalues by real part, largest
				// first.
				conicMatrix.eigenvalues(root1, root2, root3);

				// sort roots: root1 > root2 > root3

				if (root1.real < root2.real) { // swap
					Complex swapc = root1;
					root1 = root2;
					root2 = swapc;
				}

				if (root2.real < root3.real) { // swap
					Complex swapc = root2;
					root2 = root3;
					root3 = swapc;
				}

				if (root1.real < root2.real) { // swap
					Complex swapc = root1;
					root1 = root2;
					root2 = swapc;
				}

				// disambiguate positive/negative roots

				if (root1.real * root2.real > 0.00000001) {
					// root1 and root2 share a sign, so root3 is the one that differs and is moved
					// into root1; e.g. 3, 2, −1 become root1 = −1, root2 = 2, root3 = 3, while 3,
					// −1, −2 stay with root1 = 3.
					Complex swapc = root1;
					root1 = root3;
					root3 = swapc;
				}

				// for degenerate conics…
				visible = visible && root1.real * root1.real > 0.00000001;

				if (visible) {
					// normalRay and axisRayX are null vectors of the matrix minus root1 and minus
					// root2 on the diagonal, i.e. their eigenvectors; axisRayY is their cross
					// product.
					tmpConic.assign(conicMatrix).subtractDiagonal(root1);
					normalRay.setNullVector(tmpConic).normalize()
							.clean();

					tmpConic.assign(conicMatrix).subtractDiagonal(root2);
					axisRayX.setNullVector(tmpConic).normalize()
							.clean();

					axisRayY.cross(normalRay, axisRayX).normalize()
							.clean();

					// Absolute ratios |root2/root1| and |root3/root1|, read by pointAtAngle.
					semiAxisA = root2.real / root1.real;
					semiAxisB = root3.real / root1.real;

					semiAxisA = semiAxisA > 0.0 ? semiAxisA
							: -semiAxisA;
					semiAxisB = semiAxisB > 0.0 ? semiAxisB
							: -semiAxisB;

					// Reset before computeArcAngles, which sets at most one of them per call.
					visibleArc = false;
					hasSecondArc = false;
					fullCircle = false;

					// A circle that reaches this route is sampled as two half-turns, 0 to π and π
					// to 2π.
					if (((PGConic) element).isCircle) {
						angleStart = 0.0;
						angleEnd = Math.PI;

						angleStart2 = Math.PI;
						angleEnd2 = 2.0 * Math.PI;

						hasSecondArc = true;
					} else {
						computeArcAngles();
					}

					// For a conic with no real, finite unit-circle crossings, (m00·m11 − m10·m01)³
					// / det² is formed; a nonzero determinant with a real part below 1 sets
					// visibleArc and returns with no paths sampled, so draw shows nothing.
					// Example: diag(1, 1, −1) gives minor 1, det −1 and ratio 1, so it is sampled.
					if (fullCircle) {
						tmpComplex2.assign(conicMatrix.m00r, conicMatrix.m00i);
						tmpComplex4.assign(conicMatrix.m10r, conicMatrix.m10i);
						tmpComplex3.assign(conicMatrix.m01r, conicMatrix.m01i);
						tmpComplex5.assign(conicMatrix.m11r, conicMatrix.m11i);

						tmpComplex2.multiply(tmpComplex5);
						tmpComplex4.multiply(tmpComplex3);
						tmpComplex6.assign(tmpComplex2).subtract(
								tmpComplex4);
						tmpComplex7.assign(tmpComplex6).multiply(
								tmpComplex6).multiply(tmpComplex6);

						tmpComplex6.setDeterminant(conicMatrix);
						tmpComplex7.divide(tmpComplex6).divide(
								tmpComplex6);

						visibleArc = !tmpComplex6.isZero()
								&& (tmpComplex7.real < 1.0);

						if (visibleArc) {
							return;
						}
					}

					// create arc:

					OscillatorState h1 = new OscillatorState();

					pointAtAngle(angleStart, tangentRay);

					myPort.a(tangentRay, h1);

					OscillatorState h2 = new OscillatorState();

					pointAtAngle(angleEnd, tangentRay);

					myPort.a(tangentRay, h2);

					// The path is h1, then the points addArcPoints emits in angle order, then h2;
					// pointIndex counts them into firstCount.
					pointIndex = 0;

					firstXs[0] = (int) h1.getX();
					firstYs[0] = (int) h1.getY();
					pointIndex++;

					addArcPoints(angleStart, angleEnd, h1.getX(),
							h1.getY(), h2.getX(), h2.getY(), firstXs,
							firstYs);

					firstXs[pointIndex] = (int) h2.getX();
					firstYs[pointIndex] = (int) h2.getY();
					pointIndex++;

					firstCount = pointIndex;

					// The second arc reuses h1, h2 and pointIndex, which is safe only because
					// firstCount has already been saved.
					if (hasSecondArc || fullCircle) {
						// create second arc:

						pointAtAngle(angleStart2, tangentRay);

						myPort.a(tangentRay, h1);

						pointAtAngle(angleEnd2, tangentRay);

						myPort.a(tangentRay, h2);

						pointIndex = 0;

						secondXs[0] = (int) h1.getX();
						secondYs[0] = (int) h1.getY();
						pointIndex++;

						addArcPoints(angleStart2, angleEnd2,
								h1.getX(), h1.getY(), h2.getX(),
								h2.getY(), secondXs, secondYs);

						secondXs[pointIndex] = (int) h2.getX();
						secondYs[pointIndex] = (int) h2.getY();
						pointIndex++;

						secondCount = pointIndex;
					}
				}
			}
		}
	}

	private double semiAxisA, semiAxisB;

	private Kernel tmpRay6 = new Kernel();
	private Kernel tmpRay7 = new Kernel();
	private ColorScheme tmpConic2 = new ColorScheme();

	/**
	 * Returns the angle of a conic point in the frame of axisRayX and axisRayY, wrapped into
	 * 0..2π. The argument is flipped in place when its dot with normalRay is negative, so the
	 * caller's ray changes sign. Example: X = −1, Y = 1 gives −π/4 + π = 3π/4, and X = 1, Y = −1
	 * gives −π/4 + 2π = 7π/4.
	 */
	public double angleOf(Kernel point) {
		tmpComplexN.dot(point, normalRay);
		if (tmpComplexN.real < 0.0) {
			point.scale(-1.0);
		} // try to disambiguate degrees

		tmpComplexX.dot(point, axisRayX);
		tmpComplexY.dot(point, axisRayY);

		double angle = Math.atan(tmpComplexY.real / tmpComplexX.real);

		if (tmpComplexX.real < 0.0) {
			angle += Math.PI;
		}

		if (angle < 0.0) {
			angle += 2.0 * Math.PI;
		}

		if (angle > 2.0 * Math.PI) {
			angle -= 2.0 * Math.PI;
		}

		return angle;
	}

	/**
	 * Orders the two angles, then tests the point at their mean: if it lies outside the unit disc
	 * the arc between them is the wrong one, and adding 2π to angleStart makes sampling cover the
	 * other arc. E.g. 1 and 2 with the point at 1.5 outside become 7.28 and 2, whose mean 4.64
	 * lies on the complementary arc.
	 */
	public void orderTwoAngles() {
		if (angleStart > angleEnd) {
			double swap = angleStart;

			angleStart = angleEnd;
			angleEnd = swap;
		}

		// now check which one is not OK:

		double h3 = (angleStart + angleEnd) / 2.0;

		pointAtAngle(h3, tangentRay);

		tangentRay.dehomogenize();

		if (tangentRay.xRe * tangentRay.xRe + tangentRay.yRe * tangentRay.yRe > 1.0) {
			// invalid -> shift angleStart to the right:

			angleStart += 2.0 * Math.PI;
		}
	}

	/**
	 * Six compare-and-swaps sort the four angles ascending, pairing them as (angleStart, angleEnd)
	 * and (angleStart2, angleEnd2). If the first pair's middle lies outside the disc the pairing
	 * shifts by one: sorted 0.5, 1, 2, 3 becomes arcs 1 to 2 and 3 to 0.5 + 2π.
	 */
	public void sortFourAngles() {
		if (angleStart > angleEnd) {
			double swap = angleStart;

			angleStart = angleEnd;
			angleEnd = swap;
		}

		if (angleStart > angleStart2) {
			double swap = angleStart;

			angleStart = angleStart2;
			angleStart2 = swap;
		}

		if (angleStart > angleEnd2) {
			double swap = angleStart;

			angleStart = angleEnd2;
			angleEnd2 = swap;
		}

		if (angleEnd > angleStart2) {
			double swap = angleEnd;

			angleEnd = angleStart2;
			angleStart2 = swap;
		}

		if (angleEnd > angleEnd2) {
			double swap = angleEnd;

			angleEnd = angleEnd2;
			angleEnd2 = swap;
		}

		if (angleStart2 > angleEnd2) {
			double swap = angleStart2;

			angleStart2 = angleEnd2;
			angleEnd2 = swap;
		}

		// now check which one is not OK:

		double h3 = (angleStart + angleEnd) / 2.0;

		pointAtAngle(h3, tangentRay);

		tangentRay.dehomogenize();

		if (tangentRay.xRe * tangentRay.xRe + tangentRay.yRe * tangentRay.yRe > 1.0) {
			// invalid -> rotate the angles by one position:

			h3 = angleStart + 2.0 * Math.PI;

			angleStart = angleEnd;
			angleEnd = angleStart2;
			angleStart2 = angleEnd2;
			angleEnd2 = h3;
		}
	}

	/**
	 * Intersects the conic with the unit circle and builds a bit mask of the real, finite
	 * intersections (S = 1, T = 2, U = 4, V = 8). No points gives two half-turns with fullCircle
	 * set, four points give two arcs, and two points give one arc; one or three points fall to the
	 * default, which only sets visibleArc.
	 */
	public void computeArcAngles() {
		conicMatrix.intersectConic(unitCircle, rayS, rayT, rayU,
				rayV);

		rayS.normalize().dehomogenize();
		rayT.normalize().dehomogenize();
		rayU.normalize().dehomogenize();
		rayV.normalize().dehomogenize();

		// find out how many rays could be projected…

		int counter = 0;

		if (rayS.isReal() && !rayS.isAtInfinity()) {
			counter++;
		} // mask 1

		if (rayT.isReal() && !rayT.isAtInfinity()) {
			counter += 2;
		} // mask 2

		if (rayU.isReal() && !rayU.isAtInfinity()) {
			counter += 4;
		} // mask 4

		if (rayV.isReal() && !rayV.isAtInfinity()) {
			counter += 8;
		} // mask 8

		switch (counter) {
		case 0:
			// full circle
			angleStart = 0.0;
			angleEnd = Math.PI;

			angleStart2 = Math.PI;
			angleEnd2 = 2.0 * Math.PI;

			fullCircle = true;

			break;

		case 15: // 1+2+4+8
			angleStart = angleOf(rayS);
			angleEnd = angleOf(rayT);

			angleStart2 = angleOf(rayU);
			angleEnd2 = angleOf(rayV);

			sortFourAngles();
			hasSecondArc = true;

			break;

		case 3: // 1+2
			angleStart = angleOf(rayS);
			angleEnd = angleOf(rayT);

			orderTwoAngles();
			break;

		case 5: // 1+4
			angleStart = angleOf(rayS);
			angleEnd = angleOf(rayU);

			orderTwoAngles();
			break;

		case 6: // 2+4
			angleStart = angleOf(rayT);
			angleEnd = angleOf(rayU);

			orderTwoAngles();
			break;

		case 9: // 1+8
			angleStart = angleOf(rayS);
			angleEnd = angleOf(rayV);

			orderTwoAngles();
			break;

		case 10: // 2+8
			angleStart = angleOf(rayT);
			angleEnd = angleOf(rayV);

			orderTwoAngles();
			break;

		case 12: // 4+8
			angleStart = angleOf(rayU);
			angleEnd = angleOf(rayV);

			orderTwoAngles();
			break;

		default:
			visibleArc = true;
			return; // error case
		}
	}

	/**
	 * Writes into point normalRay + (cos a / h3)·axisRayX + (sin a / h3)·axisRayY with h3 = √(sin²
	 * a·semiAxisB + cos² a·semiAxisA). When root2 and root3 have the sign opposite to root1 and
	 * the rays are orthonormal eigenvectors, pᵀCp = root1·(1 − (A cos² a + B sin² a)/h3²) = 0, so
	 * the point lies on the conic.
	 */
	private void pointAtAngle(double angle, Kernel point) {
		double h1, h2, h3;

		h1 = Math.sin(angle);
		h2 = Math.cos(angle);

		h3 = Math.sqrt(h1 * h1 * semiAxisB + h2 * h2 * semiAxisA);

		scaledAxisX.assign(axisRayX).scale(h2 / h3);
		scaledAxisY.assign(axisRayY).scale(h1 / h3);

		point.assign(normalRay).add(scaledAxisX).add(scaledAxisY);
	}

	/**
	 * Recursively inserts screen points strictly between the two given end points, in angle order,
	 * advancing pointIndex. t is twice the signed area of the triangle formed by p1, p2 and the
	 * midpoint; when |t| > 1 both halves are subdivided, with the midpoint written between them.
	 * E.g. p1 = (0, 0), p2 = (10, 0) and midpoint (5, 1) give t = 10 and split, while midpoint (5,
	 * 0.05) gives t = 0.5 and stops.
	 */
	private void addArcPoints(double t1, double t2, double dp1x,
			double dp1y, double dp2x, double dp2y,
			int[] xArray, int[] yArray) {
		double tm = (t1 + t2) / 2.0;

		pointAtAngle(tm, tangentRay);

		port.toScreen(tangentRay, tmpPoint);

		double dpmx = tmpPoint.getX();
		double dpmy = tmpPoint.getY();

		// subdivide while the midpoint lies off the chord:

		double t = (dp1x * dp2y + dp2x * dpmy + dpmx * dp1y - dp1y
				* dp2x - dp2y * dpmx - dpmy * dp1x);

		if (t * t > 1.0) {
			addArcPoints(t1, tm, dp1x, dp1y, dpmx, dpmy, xArray,
					yArray);

			xArray[pointIndex] = (int) dpmx;
			yArray[pointIndex] = (int) dpmy;

			pointIndex++;

			addArcPoints(tm, t2, dpmx, dpmy, dp2x, dp2y, xArray,
					yArray);
		}

	}
}
