/*
 * Renders a straight line of a hyperbolic construction inside the unit-disk view, places its
 * label, and answers pointer queries about it. update reads the line's real coefficients (a, b, c)
 * and parametrizes the chord as P(t) = (-ac + t·b·s, -bc - t·a·s, a²+b²) with s = sqrt(a²+b²-c²).
 * From that it caches either a screen circle or a screen polyline, plus the placed label. draw,
 * hitTest, isOverLabel and paramAt only read those cached fields, so update has to run after each
 * change and before them. startDrag and dragTo then move the label along the visible range through
 * labelPos.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class HyperbolicLine extends LabelBase {

	private double centerX, centerY, radiusTerm, screenCenterX, screenCenterY, screenRadiusSq;
	private Kernel tmpPoint = new Kernel();

	// polyline used when the line is not drawn as a circle
	private int[] polyX, polyY;
	private boolean isPolyline = false;
	private int pointCount = 0;

	// line can be cut off: these parameters hold the visible range
	private double tMin, tMax;
	private Kernel startVec = new Kernel(), endVec = new Kernel();

	private boolean hasIntersection = false;
	private double anchorX, anchorY, anchorRadius;
	/**
	 * Allocates 101-entry screen buffers, the larger of the two sample counts update writes (101
	 * for a ranged line, 21 otherwise). It also creates the label points and takes labelPos from
	 * the element, which must be a PGFlat. Returns this.
	 */
	public Action initPolylineBuffers(PGElement pe, CinderellaPort cinderellaPort) {
		super.initPolylineBuffers(pe, cinderellaPort);
		polyX = new int[101];
		polyY = new int[101];

		super.ovalCenter=new OscillatorState();
		super.textPos=new OscillatorState();
		super.labelPos= ((PGFlat)element).labelPos;
		return this;
	}

	private int tDirection; // direction of the reparametrization to (0..1)
	
	public Kernel startPoint2 = new Kernel();
	public Kernel endPoint2 = new Kernel();
	public Complex chordVector = new Complex();
	public Point screenPoint = new Point();
	public OscillatorState projectedPoint = new OscillatorState();
	
	/**
	 * After the superclass call, keeps normalized copies of the range ends in startVec and endVec,
	 * which the ranged branch of update reads.
	 */
	public void applyRange(Kernel r1, Kernel r2) {
		super.applyRange(r1,r2);
		startVec.assign(r1).normalize();
		endVec.assign(r2).normalize();
	}
	private double lineNormalX,lineNormalY,lineOffset,normSq,sqrtDiscriminant;
	public void update() {
		double normx=0, normy=0;
		HyperbolicPort myPort=(HyperbolicPort)port;
		double lradiusSq, lmxS, lmyS, radiusS;
		// hidden is reset here, so the ranged branch below runs only if a call made before the
		// test sets it again.
		hidden = false;
		Appearance app = getAppearance();
		// determine the drawn range
		if (app.clipping == 2
				&& element.children.size() > 1
				&& !(element instanceof PGSegment)) {
			// Clipping mode 2 with more than one child takes its range from updateEndpoints, and a
			// segment always uses its own endpoints. Mode 1 uses the vectors of the first two
			// algorithm inputs; otherwise startVec and endVec keep their last values.
			updateEndpoints();
		} else if (element instanceof PGSegment) {
			applyRange(((PGSegment)element).start,
					((PGSegment)element).end);
		} else if (app.clipping == 1) {
			PGElement[] sources = element.algorithm.getInputs();
			applyRange(((PGFlat)sources[0]).vector,
					((PGFlat)sources[1]).vector);
		}
		
		PGFlat idea=(PGFlat)element;
		visible = ((PGElement)idea).defined
				&& (((PGElement)idea).shown || ((CinderellaPort)myPort).showHidden);
		
		// check for possibly non-existing line
		lineNormalX = idea.vector.xRe;
		lineNormalY = idea.vector.yRe;
		lineOffset = idea.vector.zRe;
		// normSq is a²+b². hasIntersection holds when a²+b² ≥ c², which means the line's distance
		// from the origin is at most 1; otherwise sqrtDiscriminant is NaN.
		normSq = (lineNormalX * lineNormalX + lineNormalY * lineNormalY);
		hasIntersection = (normSq
				- lineOffset * lineOffset >= 0);
		// The squared distance of P(t) from the origin is (c² + t²s²)/(a²+b²), so t = ±1 lie on
		// the unit circle and t = 0 is the foot of the perpendicular. Example: a=1, b=0, c=-0.5
		// gives s≈0.866 and points (0.5, -0.866t).
		sqrtDiscriminant = Math.sqrt(normSq
						- lineOffset * lineOffset);

		double tCur;
		if(hidden) {
			// the line is drawn over a range only: sample it densely
			// as a polyline
			isPolyline = true;

			// parameters of the range ends along the line
			startVec.set(normSq);
			endVec.set(normSq);

			// Inverts P(t) for a range end whose third coordinate is taken as a²+b². It solves the
			// y equation when |a| > |b| and the x equation otherwise, so it divides by the larger
			// of a·s and b·s.
			if (lineNormalX * lineNormalX > lineNormalY * lineNormalY) {
				tMin = (startVec.yRe + lineNormalY * lineOffset)
						/ (-lineNormalX * sqrtDiscriminant);
				tMax = (endVec.yRe + lineNormalY * lineOffset)
						/ (-lineNormalX * sqrtDiscriminant);
			} else {
				tMin = (startVec.xRe + lineNormalX * lineOffset)
						/ (lineNormalY * sqrtDiscriminant);
				tMax = (endVec.xRe + lineNormalX * lineOffset)
						/ (lineNormalY * sqrtDiscriminant);
			}
			// Range ends may arrive in either order; after this swap tMin ≤ tMax.
			if (tMax < tMin) {
				double swap = tMin;
				tMin = tMax;
				tMax = swap;
			}
			if (app.overlap > 0) {
				// Widens the range about its midpoint by the factor. Example: [0, 0.5] with
				// overlap 20 gives factor 1.2, midpoint 0.25 and half-width 0.3, so the range
				// becomes [-0.05, 0.55].
				double factor = 1 + app.overlap / 100.0;
				double ee = (tMax * (1 + factor) + tMin * (1 - factor)) / 2;
				double ss = (tMin * (1 + factor) + tMax * (1 - factor)) / 2;
				tMin = ss;
				tMax = ee;
			}

			// clamp to the ends of the line
			if (tMin < -1)
				tMin = -1;
			if (tMax > 1)
				tMax = 1;

			// build the polygon from 101 sampled points
			double ldelta = (tMax - tMin) / 100;
			// 101 samples from tMin to tMax inclusive, which fills the 101-entry buffers exactly.
			double l1 = tMin;
			for (int idx = 0; idx <= 100; idx++) {
				startPoint2.set(
						-lineNormalX * lineOffset + l1 * lineNormalY
								* sqrtDiscriminant, -lineNormalY
								* lineOffset - l1 * lineNormalX
								* sqrtDiscriminant, normSq);
				myPort.projectToScreen(startPoint2, projectedPoint);
				polyX[idx] = (int) projectedPoint.getXPos();
				polyY[idx] = (int) projectedPoint.getYPos();
				l1 += ldelta;
			}
			pointCount = 101;
		} else {

			tMin = -1;
			tMax = 1;

			// With c ≠ 0 the line is drawn as the circle centred at -(a,b)/c with squared radius
			// |centre|²-1, which meets the unit circle at right angles. Example: a=2, b=0, c=-1
			// (the chord x=0.5) gives centre (2,0) and squared radius 3, passing through (0.5,
			// ±0.866). The radius term is negative when the line misses the disk.
			if (idea.vector.zRe != 0) {
				// the line is drawn as a circle
				isPolyline = false;
				centerX=-idea.vector.xRe / idea.vector.zRe;
				centerY=-idea.vector.yRe / idea.vector.zRe;
				radiusTerm=centerX*centerX+centerY*centerY-1;
				screenCenterX=(centerX * myPort.radius
						+ myPort.center.x);
				screenCenterY=(centerY * myPort.radius
						+ myPort.center.y);
				screenRadiusSq=radiusTerm
						* myPort.radius * myPort.radius;

			}
			// Lines through the origin, and circles wider than about 2449 pixels (squared radius
			// above 6,000,000), use 21 chord points t = -1, -0.9, …, 1. With c = 0 screenRadiusSq
			// is left unchanged, but the polyline flag keeps it from being drawn.
			if(idea.vector.zRe == 0
					|| screenRadiusSq > 6000000) {
				// no circle or a very large one: draw a polyline instead
				isPolyline = true;

				// create polyline roughly 0.1 units apart
				double ldelta = 0.1;
				tCur = -1;
				for (int idx = 0; idx <= 20; idx++) {
					startPoint2.set(
							-lineNormalX * lineOffset + tCur * lineNormalY
									* sqrtDiscriminant, -lineNormalY
									* lineOffset - tCur * lineNormalX
									* sqrtDiscriminant, normSq);
					myPort.projectToScreen(startPoint2, projectedPoint);
					polyX[idx] = (int) projectedPoint.getXPos();
					polyY[idx] = (int) projectedPoint.getYPos();
					tCur += ldelta;
				}
				pointCount = 21;
			}
		}

		// place the label
		if (app.labeled) {
			labelPos.setDirection(idea.vector);
			sizeHint = labelPos.lineWidth + app.lineStyle;
			
			// Position of the label along the range as a ratio between 0 and 1.
			double lambdaRatio = labelPos.getRatio(hidden);

			double zDenom = idea.vector.zRe;
			// Replacing a zero c keeps the divisions finite; the anchor circle then becomes very
			// large.
			if (zDenom == 0)
				zDenom = 1e-10;
			
			anchorX = -idea.vector.xRe / zDenom;
			anchorY = -idea.vector.yRe / zDenom;
			lradiusSq = anchorX * anchorX + anchorY * anchorY - 1;

			lmxS = (anchorX * myPort.radius
					+ myPort.center.x);
			lmyS = (anchorY * myPort.radius
					+ myPort.center.y);
			anchorX = lmxS;
			anchorY = lmyS;
			// The anchor circle in screen units is kept in anchorX, anchorY and anchorRadius for
			// paramAt.
			radiusS = lradiusSq * myPort.radius * myPort.radius;
			radiusS = Math.sqrt(radiusS);
			anchorRadius = radiusS;
			

			startPoint2.set(
					-lineNormalX * lineOffset + tMin * lineNormalY
							* sqrtDiscriminant, -lineNormalY
							* lineOffset - tMin * lineNormalX
							* sqrtDiscriminant, normSq);
			endPoint2.set(
					-lineNormalX * lineOffset + tMax * lineNormalY
							* sqrtDiscriminant, -lineNormalY
							* lineOffset - tMax * lineNormalX
							* sqrtDiscriminant, normSq);
			// The sign of the determinant of the two range ends and the label direction picks
			// which end the ratio counts from. tDirection records that choice so paramAt can
			// invert it. Example: ratio 0.25 on [-1,1] gives tCur = -0.5 for a negative
			// determinant and 0.5 otherwise.
			chordVector.det(startPoint2, endPoint2,
							labelPos.direction);
			if (chordVector.real < 0) {
				tCur = (tMax - tMin) * lambdaRatio + tMin;
				tDirection = -1;
			} else {
				tCur = (tMin - tMax) * lambdaRatio + tMax;
				tDirection = 1;
			}
			startPoint2.set(
					-lineNormalX * lineOffset + tCur * lineNormalY
							* sqrtDiscriminant, -lineNormalY
							* lineOffset - tCur * lineNormalX
							* sqrtDiscriminant, normSq);
			
			myPort.projectToScreen(startPoint2, textPos);
			// ovalCenter keeps the point on the curve before textPos is shifted to the label box.
			ovalCenter.copyFrom(textPos);
			
			
			
			// check whether the label position is near the disk border
			double dx = textPos.getXPos() - myPort.center.x;
			double dy = textPos.getYPos() - myPort.center.y;
			// Compares squared pixel distances; with radius 200 this marks a band only about 0.25
			// pixels wide at the rim.
			boolean rand = (dx * dx + dy * dy) > (myPort.radius * myPort.radius
					- 100);
			if (rand) {
				// near the border: place the label relative to the disk
				lmxS = myPort.center.x;
				lmyS = myPort.center.y;
				radiusS = myPort.radius;
			}
			// Unit vector from the reference circle's centre through the label point; the label is
			// pushed along it by lambda.
			normx = textPos.getXPos() - lmxS;
			normy = textPos.getYPos() - lmyS;
			double nn = Math.sqrt(normx * normx + normy * normy);
			normx /= nn;
			normy /= nn;
			sizeHint = labelPos.lineWidth + app.lineStyle;

			int ascent = idea.app.settings.registry.ascent;
			int lineHeight = ascent
					+ idea.app.settings.registry.descent;
			int labelWidth = idea.app.settings.registry.metrics
					.stringWidth(idea.label);

			double lambda = 0;
			
			// When flipped agrees with the sign of the direction's third coordinate and the point
			// is off the rim, the label sits inside the circle. The radius shrinks by sizeHint and
			// the box corner pointing along the normal is placed on it. A normal component of
			// exactly zero matches no case, so lambda stays zero.
			if (labelPos.flipped == (labelPos.direction.zRe > 0)
					&& !rand) {
				radiusS -= sizeHint;

				// pick the box corner facing the circle by the quadrant
				// of the normal
				if (normx > 0 && normy > 0)
					lambda = boxOffsetToEdge(labelWidth / 2,
							lineHeight / 2, lmxS, lmyS, normx, normy,
							radiusS);
				if (normx < 0 && normy < 0)
					lambda = boxOffsetToEdge(-labelWidth / 2, -lineHeight / 2,
							lmxS, lmyS, normx, normy, radiusS);

				if (normx > 0 && normy < 0)
					lambda = boxOffsetToEdge(labelWidth / 2,
							-lineHeight / 2, lmxS, lmyS, normx, normy,
							radiusS);
				if (normx < 0 && normy > 0)
					lambda = boxOffsetToEdge(-labelWidth / 2, lineHeight /2,
							lmxS, lmyS, normx, normy, radiusS);

			} else {

				radiusS += sizeHint;

				// lambda stays zero if no case applies
				lambda = 0;

				// find which side or corner of the label box
				// touches the circle
				double t1 = (radiusS + (lineHeight / 2))* normx;
				double t2 = normy * labelWidth / 2;
				double t3 = (radiusS + labelWidth / 2) * normy;
				double t4 = normx * lineHeight / 2;

				// Four sign tests form a code from 0 to 15. Codes 8, 7, 13 and 2 put the bottom,
				// top, left or right box edge on the circle's top, bottom, right or left extreme;
				// for example, code 8 solves textY + λ·ny + h/2 = my - r. Codes 12, 0, 3 and 15
				// each put one corner on the circle.
				int sw=0;
				if (t1 > t2) sw+=8;
				if (t1 > -t2) sw+=4;
				if (t3 > t4) sw+=2;
				if (t3 > -t4) sw+=1;
				
				switch (sw) {
				case 12:
					lambda = boxOffsetToEdge(-labelWidth / 2, lineHeight/2,
							lmxS, lmyS, normx, normy, radiusS);
					break;
				case 8:
					lambda = (lmyS - radiusS
							- textPos.getYPos() - (lineHeight / 2)) / normy;
					break;
				case 13:
					lambda = (lmxS + radiusS
							- textPos.getXPos() + labelWidth / 2)
							/ normx;
					break;
				case 0:
					lambda = boxOffsetToEdge(labelWidth / 2, lineHeight/2,
							lmxS, lmyS, normx, normy, radiusS);
					break;
				case 3:
					lambda = boxOffsetToEdge(labelWidth / 2, -lineHeight/2,
							lmxS, lmyS, normx, normy, radiusS);
					break;
				case 7:
					lambda = (lmyS + radiusS
							- textPos.getYPos()
							+ (lineHeight / 2)) / normy;
					break;
				case 15:
					lambda = boxOffsetToEdge(-labelWidth / 2, -lineHeight / 2,
							lmxS, lmyS, normx, normy, radiusS);
					break;
				case 2:
					lambda = (lmxS - radiusS
							- textPos.getXPos() - labelWidth / 2)
							/ normx;
					break;
				}
			} // line flip

			textPos.setCoords(
					textPos.getXPos()
							// left edge of the label box
							- labelWidth / 2
							// go to final position according to lambda
							+ lambda * normx,
					textPos.getYPos()
							+ lineHeight / 2
							// text is drawn from its baseline
							- idea.app.settings.registry.descent
							// go to final position according to lambda
							+ lambda * normy);
		} // labelled
	} // update

	/**
	 * Returns the larger root, which pushes the corner outward along n. Example: corner offset
	 * (3,0) from the centre, n=(1,0), radius 5 gives p=3, q=-16, λ = -3+5 = 2. When p² < q the
	 * square root yields NaN.
	 */
	public double boxOffsetToEdge(double dx, double dy,
			double mx, double my,
			double nx, double ny, double radius) {
		// solves |corner + lambda * n - m|^2 = radius^2 for lambda
		// with the pq-formula (n is normalized)
		double xx = textPos.getXPos() + dx - mx;
		double yy = textPos.getYPos() + dy - my;
		double pp = xx * nx + yy * ny;
		double qq = xx * xx + yy * yy - radius * radius;
		return (-pp+(Math.sqrt(pp * pp - qq)));
	}

	/**
	 * The oval uses the truncated integer radius; a negative squared radius, from a line missing
	 * the disk, draws nothing.
	 */
	private void drawCurve(Graphics g) {
		if (isPolyline) {
			g.drawPolyline(polyX, polyY,
					pointCount);
		} else {
			if (screenRadiusSq >= 0) {
				int r = (int) Math.sqrt(screenRadiusSq);
				g.drawOval((int) (screenCenterX - r),
						(int) (screenCenterY - r), 2 * r, 2 * r);
			}
		}
	}

	/**
	 * Shifts of (-i,0), (0,-i), (i,0) and (0,i) in turn, and the last translate brings the total
	 * back to (0,0), so the Graphics origin is restored.
	 */
	private void drawThickCurve(Graphics g, int i) {
		if (isPolyline) {
			g.translate(-i, 0);
			g.drawPolyline(polyX, polyY,
					pointCount);
			g.translate(i, -i);
			g.drawPolyline(polyX, polyY,
					pointCount);
			g.translate(i, i);
			g.drawPolyline(polyX, polyY,
					pointCount);
			g.translate(-i, i);
			g.drawPolyline(polyX, polyY,
					pointCount);
			g.translate(0, -i);
		} else {
			// Unlike the polyline, the oval is also drawn unshifted, followed by its four offset
			// copies.
			if (this.screenRadiusSq >= 0) {
				int r = (int) Math.sqrt(screenRadiusSq);
				g.drawOval((int) (screenCenterX - r),
						(int) (screenCenterY - r), 2 * r, 2 * r);
				g.drawOval((int) (screenCenterX - r) - i,
						(int) (screenCenterY - r), 2 * r, 2 * r);
				g.drawOval((int) (screenCenterX - r) + i,
						(int) (screenCenterY - r), 2 * r, 2 * r);
				g.drawOval((int) (screenCenterX - r),
						(int) (screenCenterY - r) - i, 2 * r, 2 * r);
				g.drawOval((int) (screenCenterX - r),
						(int) (screenCenterY - r) + i, 2 * r, 2 * r);
			}
		}
	}

	public void draw(Graphics g) {
		// && binds tighter, so an active line that meets the disk is drawn even when it is not
		// visible.
		if (visible || isActive() && hasIntersection) {
			Appearance app = getAppearance();
			int size = app.lineStyle;
			// Widths are capped at 3; zero or less matches no case and draws nothing.
			if (size > 3)
				size = 3;

			Color mainColor;
			Color highlightColor;
			mainColor = getMainColor();
			highlightColor =  getHighlightColor();

			// Width k draws the highlight at offset k first, then the main colour at offsets k-1
			// down to 1 and unshifted on top.
			switch (size) {
			case 1:
				if (isActive()) {
					g.setColor(highlightColor);
					drawThickCurve(g, 1);
				}
				g.setColor(mainColor);
				drawCurve(g);
				break;
			case 2:
				if (isActive()) {
					g.setColor(highlightColor);
					drawThickCurve(g, 2);
				}
				g.setColor(mainColor);
				drawThickCurve(g, 1);
				drawCurve(g);
				break;
			case 3:
				if (isActive()) {
					g.setColor(highlightColor);
					drawThickCurve(g, 3);
				}
				g.setColor(mainColor);
				drawThickCurve(g, 2);
				drawThickCurve(g, 1);
				drawCurve(g);
				break;
			}
		}
	}

	/*
	 * Query if the screen point lies within the computed range of the line.
	 */
	private boolean isWithinRange(int x, int y) {
		// Uses the same inversion as update; both range ends are excluded.
		port.screenToModel(x, y, tmpPoint);
		tmpPoint.set(normSq);

		// parameter of the point along the line
		double ltest;
		if (lineNormalX * lineNormalX > lineNormalY * lineNormalY) {
			ltest = (tmpPoint.yRe + lineNormalY * lineOffset)
					/ (-lineNormalX * sqrtDiscriminant);
		} else {
			ltest = (tmpPoint.xRe + lineNormalX * lineOffset)
					/ (lineNormalY * sqrtDiscriminant);
		}
		return (ltest > tMin && ltest < tMax);
	}

	/**
	 * Scratch fields shared by the hit tests; each call overwrites them.
	 */
	private final Kernel tmpStart = new Kernel(), tmpEnd = new Kernel();
	private final Complex tmpChord = new Complex(), tmpChordEnd = new Complex(); // used by the side-of-line hit test

	public boolean hitTest(int x, int y) {
		if(hidden && !isWithinRange(x, y))
			return false;

		if (getAppearance().visibility <= ((CinderellaPort) port).minSize)
			return false;


		// hit if two nearby points lie on opposite sides of the line
		port.screenToModel(x-6, y, tmpStart);
		port.screenToModel(x+6, y, tmpEnd);

		tmpChord.dot(((PGLine) element).vector, tmpStart);
		tmpChordEnd.dot(((PGLine) element).vector, tmpEnd);
		tmpChord.multiply(tmpChordEnd);

		// Requiring visible means an active but not shown line is drawn yet never hit.
		if (tmpChord.real < 0 && visible)
			return true;
		
		port.screenToModel(x, y+6, tmpStart);
		port.screenToModel(x, y-6, tmpEnd);

		tmpChord.dot(((PGLine) element).vector, tmpStart);
		tmpChordEnd.dot(((PGLine) element).vector, tmpEnd);
		tmpChord.multiply(tmpChordEnd);

		if (tmpChord.real < 0 && visible)
			return true;
		
		return false;
	}

	/*
	 * Query if the label is hit by the current mouse coordinates.
	 * 
	 * This test essentially performs a simple rectangular geometric intersection
	 * check.
	 */
	public boolean isOverLabel(int x, int y) {
		int lx = (int) textPos.getXPos();
		int ly = (int) textPos.getYPos();
		int lwidth = element.app.settings.registry.metrics
				.stringWidth(element.label);
		// textPos holds the box's left baseline after update. The hit area runs from 5 pixels left
		// of it to width+5 right, and from ascent+5 above to descent+5 below.
		return getAppearance().labeled
				&& lx - x < 5
				&& x - lx < lwidth + 5
				&& y - ly < element.app.settings.registry.descent + 5
				&& ly - y < element.app.settings.registry.ascent + 5;
	}

	/*
	 * Projects (x|y) from the anchor circle's center onto the circle and
	 * returns its position within the range, mapped to (0..1).
	 */
	public double paramAt(double x, double y) {
		// Moves the pointer radially onto the anchor circle. Example: anchor (100,100) with radius
		// 50 and pointer (200,100) gives (150,100).
		double dx = x - anchorX;
		double dy = y - anchorY;
		double ra = Math.sqrt(dx * dx + dy * dy);
		double xx = anchorX + dx / ra * anchorRadius;
		double yy = anchorY + dy / ra * anchorRadius;
		port.screenToModel((int) xx, (int) yy, tmpPoint);
		tmpPoint.set(normSq);
		double ltest;

		if (lineNormalX * lineNormalX > lineNormalY * lineNormalY) {
			ltest =	(tmpPoint.yRe + lineNormalY * lineOffset)
					/ (-lineNormalX * this.sqrtDiscriminant);
		} else {
			ltest = (tmpPoint.xRe + lineNormalX * lineOffset)
					/ (lineNormalY * this.sqrtDiscriminant);
		}
		// Inverts the placement in update. For tDirection 1, tCur = tMax - ratio·range gives ratio
		// = (tMax - t)/range; for -1 the complement gives (t - tMin)/range.
		double r2 = (tMax - ltest) / (tMax - tMin);
		
		if(this.tDirection==-1) r2=1-r2;
		
		// With third coordinate a²+b², this compares the squared Euclidean radius with 0.9995, so
		// points at the rim snap to the nearer end.
		if (tmpPoint.xRe * tmpPoint.xRe
				+ tmpPoint.yRe * tmpPoint.yRe > 0.9995
					* normSq * normSq) {
			// near the absolute boundary, snap to the nearer end
			r2 = (r2 < 0.5) ? 0 : 1;
		}
		return r2;
	}

	public double dragOffset, dragDirection;
	public void dragTo(int xx, int yy) {
		double t = paramAt(xx, yy) + dragOffset;
		// Clamps to [0,1], so a label dragged beyond the ends stays on them.
		t = (t > 1 ? 1 : t < 0 ? 0 : t);
		labelPos.setRatio(t, hidden);
		port.screenToModel(xx, yy, tmpPoint);
		chordVector.dot(tmpPoint, labelPos.direction);
		// flipped stays as it was at startDrag while the pointer remains on the starting side, and
		// toggles once it crosses to the other side.
		labelPos.flipped = (dragDirection * chordVector.real < 0);
	}

	public void startDrag(int xx, int yy) {
		dragOffset = 0;
		port.screenToModel(xx, yy, tmpPoint);
		chordVector.dot(tmpPoint, labelPos.direction);
		// Stores the starting side, negated when already flipped, so dragTo reproduces the current
		// flipped state.
		dragDirection = chordVector.real;
		if (labelPos.flipped)
			dragDirection *= -1;
	}
}
