/*
 * Renders a line of the spherical view as an arc of an ellipse inside the port's disk, with its
 * front side and its mirror image through the disk center drawn separately. updateShape runs
 * computeGeometry, which turns the element's vector into an on-screen direction (dirX, dirY), a
 * tilt offsetZ and an angle range [_wstart, _wend] within 0..PI, then samples that range into
 * 41-point polylines. When warp is set the drawn arc is the two pieces 0.._wstart and _wend..PI
 * instead. drawFront and drawBack point xx/yy at a buffer pair and hand it to drawStroke, which
 * adds arrow heads for segments. Hit tests, label placement and label dragging read the direction,
 * range and tmpVecC left by the last computeGeometry, so updateShape must run before them.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;

public class SphericalArcRenderer extends LabelBase {

	/**
	 * Set by computeGeometry: dirX and dirY orient the ellipse on screen, offsetZ is the z part of
	 * the normalized line vector and scales one ellipse axis, and normLength is the length of that
	 * vector's real x,y part.
	 */
	private double dirX, dirY, offsetZ, normLength, scale;
	/**
	 * Copied from the port, in pixels, on each computeGeometry call.
	 */
	private int centerX, centerY;
	private double radius;

	private Kernel transformedA = new Kernel();
	private Kernel tmpVecB = new Kernel(); // temp for screen to model
	private Kernel tmpVecC = new Kernel();
	private Kernel scaledMatrix = new Kernel();
	private Kernel baseMatrix = new Kernel();

	/**
	 * Current angle range in radians; _lastwstart and _lastwend keep the pair from the hidden
	 * branch before it is put in order, and drawArrowHead uses them.
	 */
	private double _wstart, _wend;
	private double _lastwstart, _lastwend;
	private OscillatorState tmpPoint = new OscillatorState();
	private Complex complexTmp = new Complex();

	private OscillatorState tmpPointB;

	/**
	 * Screen polylines: pxf/pyf hold the front arc, pxb/pyb its mirror through the disk center,
	 * and the arrays ending in 2 the second piece when warp is set; only the first seg entries are
	 * filled and drawn.
	 */
	private int[] pxf, pyf;
	private int[] pxb, pyb;
	private int[] pxf2, pyf2;
	private int[] pxb2, pyb2;

	private double[] sinBufA, cosBufA;
	private double[] sinBufB, cosBufB;
	private double[] sinBufC, cosBufC;
	private double[] sinBufD, cosBufD;

	private boolean warp = false;
	/**
	 * The polyline drawStroke draws next, pointed at one of the buffer pairs by drawFront or
	 * drawBack.
	 */
	private int[] xx, yy;
	/**
	 * Imaginary part of the cursor's dot product with the line at beginDrag, negated if the label
	 * was already flipped; dragTo compares against it.
	 */
	private double lastSign;

	/**
	 * Samples per polyline; with divisor 40 the 41 samples include both ends of the range.
	 */
	private final int seg = 41;
	private double divisor;

	private double PI = Math.PI;

	public SphericalArcRenderer(PGElement p, SphericalPort port) {
		super(p, port);
		divisor = 40;

		pxf = new int[seg + 1];
		pyf = new int[seg + 1];
		pxb = new int[seg + 1];
		pyb = new int[seg + 1];
		pxf2 = new int[seg + 1];
		pyf2 = new int[seg + 1];
		pxb2 = new int[seg + 1];
		pyb2 = new int[seg + 1];
		sinBufA = new double[seg + 1];
		cosBufA = new double[seg + 1];
		sinBufB = new double[seg + 1];
		cosBufB = new double[seg + 1];
		sinBufC = new double[seg + 1];
		cosBufC = new double[seg + 1];
		sinBufD = new double[seg + 1];
		cosBufD = new double[seg + 1];
		tmpPointB = new OscillatorState();
		this.textPos = new OscillatorState();
		this.ovalCenter = new OscillatorState();

		labelPos = ((PGFlat) element).labelPos;

	}

	/**
	 * Leaves every buffer null, so initialize must run before updateShape or any drawing.
	 */
	public SphericalArcRenderer() {

	}

	/** The view's hooks: update is updateShape, draw the front, drawMirrored the back. */
	public void update() {
		updateShape();
	}

	public void draw(Graphics g) {
		drawFront(g);
	}

	public void drawMirrored(Graphics g) {
		drawBack(g);
	}

	public Action duplicate() {
		// The copy gets fresh buffers and none of this instance's computed range.
		return new SphericalArcRenderer(this.element, (SphericalPort) port);
	}

	/**
	 * Repeats the constructor's allocation, so a reused instance gets fresh buffers and the label
	 * position of the new element.
	 */
	public Action initialize(PGElement p, SphericalPort port) {
		super.initialize(p, port);
		divisor = 40;

		pxf = new int[seg + 1];
		pyf = new int[seg + 1];
		pxb = new int[seg + 1];
		pyb = new int[seg + 1];
		pxf2 = new int[seg + 1];
		pyf2 = new int[seg + 1];
		pxb2 = new int[seg + 1];
		pyb2 = new int[seg + 1];
		sinBufA = new double[seg + 1];
		cosBufA = new double[seg + 1];
		sinBufB = new double[seg + 1];
		cosBufB = new double[seg + 1];
		sinBufC = new double[seg + 1];
		cosBufC = new double[seg + 1];
		sinBufD = new double[seg + 1];
		cosBufD = new double[seg + 1];
		tmpPointB = new OscillatorState();
		this.textPos = new OscillatorState();
		this.ovalCenter = new OscillatorState();

		labelPos = ((PGFlat) element).labelPos;

		return this;
	}

	private void computeGeometry() {

		double wa, wb = 0;

		hidden = false;

		Appearance app = getAppearance();

		SphericalPort myPort = (SphericalPort) port;
		// Chooses the end points: clipping 2 on a non-segment with at least two incidences calls
		// updateEndpoints, clipping 1 uses the first two algorithm inputs, and otherwise a segment
		// uses its own start and end.
		if (app.clipping == 2
				&& element.incidences.size() > 1 && !(element instanceof PGSegment)) {
			updateEndpoints();
		} else if (app.clipping == 1) {
			PGElement[] par = element.algorithm.getInputs();
			applyRange(((PGFlat) par[0]).vector, ((PGFlat) par[1]).vector);
		} else if (element instanceof PGSegment) {
			applyRange(((PGSegment) element).start,
					((PGSegment) element).end);
		}

		visible = element.defined && (element.shown || ((CinderellaPort) myPort).showHidden);

		// freeze only takes hold after this call: the vector is still copied once, then frozen
		// keeps baseMatrix fixed on later calls until freeze is cleared.
		if (!frozen) {

			baseMatrix.assign(((PGFlat) element).vector);

		}
		frozen = freeze;

		scaledMatrix.assign(baseMatrix);

		// Only the x and y parts, real and imaginary, are scaled; z stays as it is before the
		// inverse view matrix is applied.
		double sc = myPort.scale;

		scaledMatrix.xRe *= sc;

		scaledMatrix.yRe *= sc;
		scaledMatrix.xIm *= sc;
		scaledMatrix.yIm *= sc;

		myPort.matrix.applyInverse(scaledMatrix, tmpVecC);

		tmpVecC.normalize();

		normLength = Math.sqrt(tmpVecC.xRe * tmpVecC.xRe + tmpVecC.yRe * tmpVecC.yRe);

		// For a normalized vector (a, b, c), dirX = -b/n and dirY = -a/n with n = sqrt(a² + b²);
		// e.g. (0.6, 0, 0.8) gives n = 0.6, dirX = 0, dirY = -1 and offsetZ = 0.8.
		dirX = -tmpVecC.yRe / normLength;

		dirY = -tmpVecC.xRe / normLength;

		offsetZ = tmpVecC.zRe;

		scale = 1;
		radius = myPort.radius;
		centerX = myPort.center.x;
		centerY = myPort.center.y;

		if (hidden) {

			// The z axis crossed with the line vector gives a point of the line with z = 0, on the
			// disk rim; its projection yields the angle wb where the arc meets the rim.
			tmpVecB.set(0, 0, 1).crossWith(((PGFlat) element).vector);

			myPort.projectWithSignToScreen(tmpVecB, +1, tmpPoint);

			// Each angle inverts the ellipse mapping: the screen offset projected on (-dirX, dirY)
			// and divided by radius is cos w, since the offsetZ part is perpendicular to that
			// axis, so acos returns w in 0..PI.
			wa = (-(startPoint.getXPos() - centerX) * dirX + (startPoint
					.getYPos() - centerY)
					* dirY)
					/ radius;
			_wstart = Math.acos(wa);
			_lastwstart = _wstart;

			wa = (-(endPoint.getXPos() - centerX) * dirX + (endPoint
					.getYPos() - centerY)
					* dirY)
					/ radius;
			_wend = Math.acos(wa);
			_lastwend = _wend;

			wa = (-(tmpPoint.getXPos() - centerX) * dirX + (tmpPoint.getYPos() - centerY)
					* dirY)
					/ radius;
			wb = Math.acos(wa);

			// Ordering the pair keeps _wstart no greater than _wend for the range tests, while the
			// _last values keep the unordered pair.
			if (_wend < _wstart) {
				double swap = _wstart;
				_wstart = _wend;
				_wend = swap;
			}
		} else {

			// Without hidden end points the whole half circle 0..PI is drawn.
			_wstart = 0;
			_wend = PI;
		}

		// the arc wraps around when the angle of the point at infinity lies inside the range
		warp = (_wend - wb) * (_wstart - wb) < 0;

		// overlap is a percentage: 20 stretches the range by factor 1.2 about its middle.
		if (app.overlap > 0) {
			adjustRange((100 + app.overlap) / 100.0);
		}

		if (app.labeled && !freeze) {
			computeLabel(app, myPort);
		}

	}

	/**
	 * Scales the range about its midpoint by factor; outside warp, 1..2 with factor 1.2 becomes
	 * 0.9..2.1. An end that leaves 0..PI continues from the other end and sets warp, and if both
	 * ends leave, the full 0..PI is drawn.
	 */
	private void adjustRange(double factor) {
		double temp1, temp2;
		if (warp) {
			// In warp the drawn arc runs from _wend up to _wstart + PI, so that span is stretched
			// and mapped back: factor 1 leaves both ends unchanged, and larger factors raise
			// _wstart and lower _wend, growing both pieces.
			temp1 = ((_wstart + PI) * (1 + factor) + (_wend) * (1 - factor))
					/ 2 - PI;
			temp2 = ((_wend) * (1 + factor) + (_wstart + PI) * (1 - factor)) / 2;
			_wstart = temp1;
			_wend = temp2;
		} else {
			temp2 = ((_wend) * (1 + factor) + (_wstart) * (1 - factor)) / 2;
			temp1 = ((_wstart) * (1 + factor) + (_wend) * (1 - factor)) / 2;
			if (temp1 >= 0 && temp2 <= PI) {
				_wstart = temp1;
				_wend = temp2;
			} else if (temp1 < 0 && temp2 <= PI) {
				_wstart = temp2;
				_wend = PI + temp1;
				warp = true;
			} else if (temp1 >= 0 && temp2 > PI) {
				// Stretching past PI gives the pieces 0..temp2 - PI and temp1..PI.
				_wstart = -PI + temp2;
				_wend = temp1;
				warp = true;
			} else if (temp1 < 0 && temp2 > PI) {
				_wstart = 0;
				_wend = PI;
			}
		}

	}

	/**
	 * Places the label at fraction getRatio of the drawn range beside the arc and picks labelSide,
	 * the quadrant the text extends into.
	 */
	private void computeLabel(Appearance app, SphericalPort myPort) {

		labelPos.setDirection(((PGFlat) element).vector);

		sizeHint = labelPos.lineWidth + app.lineStyle;
		double lr = labelPos.getRatio(hidden);

		double w;
		// sign chooses which end the fraction counts from; in warp the drawn span runs from _wend
		// - PI to _wstart, and negative angles are shifted by PI onto the other piece.
		if (labelPos.sign == 1) {
			if (!warp) {
				w = (_wend - _wstart) * lr + _wstart;
			} else {
				w = (_wstart - _wend + PI) * lr + _wend - PI;
				if (w < 0) {
					w += PI;
				}
			}
		} else {
			if (!warp) {
				w = (_wstart - _wend) * lr + _wend;
			} else {
				w = (_wstart - _wend + PI) * (1 - lr) + _wend - PI;
				if (w < 0) {
					w += PI;
				}
			}
		}
		// Same ellipse mapping as fillArcPoints, giving the screen point at angle w.
		double x = radius * Math.sin(w);
		double y = radius * Math.cos(w);
		textPos.setCoords(x * dirY * offsetZ - y * dirX + centerX, x * dirX
				* offsetZ + y * dirY + centerY);

		// A second point 0.0001 further along gives the tangent, turned a quarter turn into the
		// normal (normx, normy).
		x = radius * Math.sin(w + 0.0001);
		y = radius * Math.cos(w + 0.0001);

		tmpPointB.setCoords(x * dirY * offsetZ - y * dirX + centerX, x * dirX
				* offsetZ + y * dirY + centerY);

		ovalCenter.copyFrom((textPos));
		double normy = textPos.getXPos() - tmpPointB.getXPos();
		double normx = -(textPos.getYPos() - tmpPointB.getYPos());

		double nn = Math.sqrt(normx * normx + normy * normy);
		normx /= nn;
		normy /= nn;
		sizeHint = labelPos.lineWidth + app.lineStyle;

		double dx = textPos.getXPos() - myPort.center.x;
		double dy = textPos.getYPos() - myPort.center.y;

		// Labels in the last sliver of the disk snap to the rim; with radius 100 the threshold
		// 9900 catches points beyond about 99.5 pixels.
		boolean rand = (dx * dx + dy * dy) > (myPort.radius * myPort.radius - 100);

		if (rand) {

			double nr = Math.sqrt(dx * dx + dy * dy);
			textPos.setCoords(dx / nr * myPort.radius + myPort.center.x, dy
					/ nr * myPort.radius + myPort.center.y);

			// Quadrant from the radial direction, with screen y growing downward: right-up 0,
			// right-down 1, left-down 2, left-up 3, matching the offsets below.
			labelSide = (dx > 0) ? ((dy < 0) ? 0 : 1) : ((dy < 0) ? 3 : 2);

		} else {

			// Off the rim the side follows the sign of the normal's slope and moves to the left
			// pair when flipped matches the normal's orientation against labelPos.sign.
			labelSide = (((normx * normy) < 0) ? 0 : 1);

			if (labelPos.flipped == ((normx * labelPos.sign > 0)
					|| (normx == 0 && normy * labelPos.sign > 0))) {
				labelSide += 2;
			}
		}
		AppearanceSettings settings = element.app.settings;
		// lw, the string width plus two margins, makes sides 2 and 3 end the text sizeHint pixels
		// left of the point.
		int lw = AppearanceSettings.registry.metrics
				.stringWidth(element.label)
				+ 2 * sizeHint;
		int xoff = 0, yoff = 0;
		switch (labelSide) {
		case 0:
			xoff = sizeHint;
			settings = element.app.settings;
			yoff = -AppearanceSettings.registry.ascent - sizeHint;
			break;
		case 1:
			xoff = sizeHint;
			settings = element.app.settings;
			yoff = AppearanceSettings.registry.descent + sizeHint;
			break;
		case 2:
			xoff = -lw + sizeHint;
			settings = element.app.settings;
			yoff = AppearanceSettings.registry.descent + sizeHint;
			break;
		case 3:
			xoff = -lw + sizeHint;
			settings = element.app.settings;
			yoff = -AppearanceSettings.registry.ascent - sizeHint;
			break;
		}

		textPos.setCoords(textPos.getXPos() + xoff, textPos.getYPos() + yoff);
	}

	// fills the front polyline and its antipodal back polyline
	private void fillArcPoints(double wstart, double wend, int pxf[], int pyf[],
			int pxb[], int pyb[]) {
		double w, wdelta;
		// seg samples spaced by wdelta cover the range exactly, e.g. 0..PI in steps of PI/40
		// ending at PI.
		wdelta = (wend - wstart) / divisor;
		w = wstart;
		int txx = 2 * centerX;
		int tyy = 2 * centerY;

		for (int i = 0; i < seg; i++) {
			double x1 = radius * Math.sin(w);
			double y1 = radius * Math.cos(w);

			// The fraction is truncated before the center is added, and the back point mirrors
			// this pixel through the center, so front and back stay exact mirror images.
			pxf[i] = (int) (x1 * dirY * offsetZ - y1 * dirX) + centerX;
			pyf[i] = (int) (x1 * dirX * offsetZ + y1 * dirY) + centerY;
			pxb[i] = txx - pxf[i];
			pyb[i] = tyy - pyf[i];
			w += wdelta;
		}
	}

	public void updateShape() {
		computeGeometry();
		// In warp the drawn arc is the complement of [_wstart, _wend] within 0..PI, split into two
		// polylines.
		if (warp) {
			fillArcPoints(0, _wstart, pxf, pyf, pxb, pyb);
			fillArcPoints(_wend, PI, pxf2, pyf2, pxb2, pyb2);
		} else {
			fillArcPoints(_wstart, _wend, pxf, pyf, pxb, pyb);
		}
	}

	public void drawFront(Graphics g) {
		if (isHighlighted() || isVisible()) {
			xx = pxf;
			yy = pyf;
			drawStroke(g, true);
			if (warp) {
				xx = pxf2;
				yy = pyf2;
				drawStroke(g, true);
			}
		}

	}

	public void drawBack(Graphics g) {
		if (isHighlighted() || isVisible()) {
			xx = pxb;
			yy = pyb;
			drawStroke(g, false);
			if (warp) {
				xx = pxb2;
				yy = pyb2;
				drawStroke(g, false);
			}
		}
	}

	public Kernel endVec = new Kernel();
	public Kernel startVec = new Kernel();

	public void applyRange(Kernel a, Kernel b) {
		super.applyRange(a, b);
		// Keeps normalized copies of both end vectors in the public fields.
		startVec.assign(a).normalize();
		endVec.assign(b).normalize();
	}

	private void drawArrows(Graphics g, Color col, boolean front) {
		ArrowType arrow = element.arrowType;

		// Mode 0 means no arrows; mode 1 puts a head at fraction frac, mode 2 one at 1 - frac
		// pointing the other way, and mode 3 both.
		if (arrow == null || arrow.getMode() == 0)
			return;

		int size = arrow.getSize();
		double frac = arrow.getFraction() / 100.0;
		int mode = arrow.getMode();
		int arrowtype = arrow.getType();
		if ((mode == 1) || (mode == 3)) {
			drawArrowHead(frac, size, arrowtype, g, +1, front);
		}
		if ((mode == 2) || (mode == 3)) {
			drawArrowHead(1. - frac, size, arrowtype, g, -1, front);
		}
	}

	private void drawArrowHead(double frac, int size, int arrowtype,
			Graphics g2, int sig, boolean front) {

		int sign = -sig;

		double w = 0;

		// The head turns around when, in warp, _wstart differs from the unordered _lastwstart, or,
		// outside warp, equals it.
		if ((this.warp && this._lastwstart != this._wstart)
				|| (!this.warp && this._lastwstart == this._wstart)) {
			sign *= -1;
		}

		// The position is taken along the unordered range, so frac counts from the angle of
		// startPoint.
		w = (_lastwend - _lastwstart) * frac + _lastwstart;

		if (warp) {
			w = (_lastwstart - _lastwend + PI) * (1 - frac) + _lastwend - PI;
			if (w < 0) {
				w += PI;
			}
		}

		// Works on the unit sphere: (xx, yy) is the arc point on a unit disk and zz lifts it to
		// the front hemisphere, so the tangent d and the side vector n = p × d are
		// three-dimensional.
		double x1 = Math.sin(w);
		double y1 = Math.cos(w);
		double x2 = Math.sin(w + 0.01);
		double y2 = Math.cos(w + 0.01);

		double xx1 = (x1 * dirY * offsetZ - y1 * dirX);
		double yy1 = (x1 * dirX * offsetZ + y1 * dirY);
		double zz1 = Math.sqrt(1 - xx1 * xx1 - yy1 * yy1);
		double xx2 = (x2 * dirY * offsetZ - y2 * dirX);
		double yy2 = (x2 * dirX * offsetZ + y2 * dirY);
		double zz2 = Math.sqrt(1 - xx2 * xx2 - yy2 * yy2);

		double dx = xx1 - xx2;

		double dy = yy1 - yy2;

		double dz = zz1 - zz2;

		double norm = Math.sqrt(dx * dx + dy * dy + dz * dz);

		dx = dx / (norm * sign);

		dy = dy / (norm * sign);

		dz = dz / (norm * sign);

		double nx = (yy1 * dz - zz1 * dy);
		double ny = (zz1 * dx - xx1 * dz);
		double nz = (xx1 * dy - yy1 * dx);

		norm = Math.sqrt(nx * nx + ny * ny + nz * nz);
		nx /= norm;
		ny /= norm;
		nz /= norm;

		double ptx1 = xx1;
		double pty1 = yy1;

		// Head points in unit-radius units: barbs 0.01·size back along d and 0.005·size to each
		// side, the axis point at 0.01·size and a second pair at 0.015·size; with size 10 and
		// radius 200 the barbs sit 20 pixels back and 10 pixels out.
		double ptx2 = xx1 + dx * .01 * size - nx * .005 * size;
		double pty2 = yy1 + dy * .01 * size - ny * .005 * size;

		double ptx3 = xx1 + dx * .01 * size + nx * .005 * size;
		double pty3 = yy1 + dy * .01 * size + ny * .005 * size;

		double ptx4 = xx1 + dx * .01 * size;
		double pty4 = yy1 + dy * .01 * size;

		double ptx5 = xx1 + dx * .015 * size + nx * .005 * size;
		double pty5 = yy1 + dy * .015 * size + ny * .005 * size;

		double ptx6 = xx1 + dx * .015 * size - nx * .005 * size;
		double pty6 = yy1 + dy * .015 * size - ny * .005 * size;

		// the back side is drawn mirrored through the center
		if (!front) {
			// radius is a field the other methods share, so it is negated only for this mapping
			// and restored right after.
			radius *= -1;
		}

		ptx1 = ptx1 * radius + centerX;
		pty1 = pty1 * radius + centerY;

		ptx2 = ptx2 * radius + centerX;
		pty2 = pty2 * radius + centerY;

		ptx3 = ptx3 * radius + centerX;
		pty3 = pty3 * radius + centerY;

		ptx4 = ptx4 * radius + centerX;
		pty4 = pty4 * radius + centerY;

		ptx5 = ptx5 * radius + centerX;
		pty5 = pty5 * radius + centerY;

		ptx6 = ptx6 * radius + centerX;
		pty6 = pty6 * radius + centerY;

		if (!front) {
			radius *= -1;
		}

		DrawUtil.drawArrowStyle(arrowtype, g2, ptx1, pty1, ptx4, pty4, ptx2,
				pty2, ptx3, pty3, ptx5, pty5, ptx6, pty6,
				element.getAppearance().lineStyle);

	}

	private void drawStroke(Graphics g, boolean front) {

		if (!visible) {
			return;
		}

		Appearance app = getAppearance();
		// Width in pixels, capped at 3 because only cases 0 to 3 draw anything.
		int size = app.lineStyle;

		if (size > 3) {
			size = 3;
		}

		Color highlightColor = getHighlightColor();
		Color mainColor = getMainColor();

		if (!front) {
			highlightColor = adjustColor(highlightColor);
			mainColor = adjustColor(mainColor);
		}

		// The highlight is a ring of offset copies one pixel further out than the main stroke of
		// the same size, e.g. the four neighbors for size 1 and a diamond of radius 2 for size 2.
		// In every case the translations sum to zero so the Graphics origin ends where it started;
		// an unbalanced change shifts everything drawn later with g.
		if (isHighlighted()) {
			g.setColor(highlightColor);
			switch (size) {
			case 0:
				break;
			case 1:
				g.translate(-1, 0);
				g.drawPolyline(xx, yy, seg);
				g.translate(+1, -1);
				g.drawPolyline(xx, yy, seg);
				g.translate(+1, +1);
				g.drawPolyline(xx, yy, seg);
				g.translate(-1, +1);
				g.drawPolyline(xx, yy, seg);
				g.translate(0, -1);
				break;
			case 2:
				g.translate(-2, 0);
				g.drawPolyline(xx, yy, seg);
				g.translate(+1, -1);
				g.drawPolyline(xx, yy, seg);
				g.translate(+1, -1);
				g.drawPolyline(xx, yy, seg);
				g.translate(+1, +1);
				g.drawPolyline(xx, yy, seg);
				g.translate(+1, +1);
				g.drawPolyline(xx, yy, seg);
				g.translate(-1, +1);
				g.drawPolyline(xx, yy, seg);
				g.translate(-1, +1);
				g.drawPolyline(xx, yy, seg);
				g.translate(-1, -1);
				g.drawPolyline(xx, yy, seg);
				g.translate(1, -1);
				break;
			case 3:
				g.translate(-3, -1);
				g.drawPolyline(xx, yy, seg);
				g.translate(+1, -1);
				g.drawPolyline(xx, yy, seg);
				g.translate(+1, -1);
				g.drawPolyline(xx, yy, seg);
				g.translate(+2, +0);
				g.drawPolyline(xx, yy, seg);
				g.translate(+1, +1);
				g.drawPolyline(xx, yy, seg);
				g.translate(+1, +1);
				g.drawPolyline(xx, yy, seg);
				g.translate(-0, +2);
				g.drawPolyline(xx, yy, seg);
				g.translate(-1, +1);
				g.drawPolyline(xx, yy, seg);
				g.translate(-1, +1);
				g.drawPolyline(xx, yy, seg);
				g.translate(-2, +0);
				g.drawPolyline(xx, yy, seg);
				g.translate(-1, -1);
				g.drawPolyline(xx, yy, seg);
				g.translate(-1, -1);
				g.drawPolyline(xx, yy, seg);
				g.translate(3, -1);
				break;
			}

		}

		// The main stroke is drawn after the halo so it stays on top; size 2 draws a plus of five
		// copies and size 3 a ring of radius 2, again with translations summing to zero.
		g.setColor(mainColor);

		switch (size) {
		case 0:
			break;
		case 1:
			g.drawPolyline(xx, yy, seg);
			break;
		case 2:
			g.translate(-1, 0);
			g.drawPolyline(xx, yy, seg);
			g.translate(+1, -1);
			g.drawPolyline(xx, yy, seg);
			g.translate(+1, +1);
			g.drawPolyline(xx, yy, seg);
			g.translate(-1, +1);
			g.drawPolyline(xx, yy, seg);
			g.translate(0, -1);
			g.drawPolyline(xx, yy, seg);
			break;
		case 3:
			g.translate(-2, 0);
			g.drawPolyline(xx, yy, seg);
			g.translate(0, -1);
			g.drawPolyline(xx, yy, seg);
			g.translate(1, 0);
			g.drawPolyline(xx, yy, seg);
			g.translate(0, -1);
			g.drawPolyline(xx, yy, seg);
			g.translate(1, 0);
			g.drawPolyline(xx, yy, seg);
			g.translate(1, 0);
			g.drawPolyline(xx, yy, seg);
			g.translate(0, +1);
			g.drawPolyline(xx, yy, seg);
			g.translate(+1, +0);
			g.drawPolyline(xx, yy, seg);
			g.translate(0, +1);
			g.drawPolyline(xx, yy, seg);
			g.translate(0, +1);
			g.drawPolyline(xx, yy, seg);
			g.translate(-1, 0);
			g.drawPolyline(xx, yy, seg);
			g.translate(0, +1);
			g.drawPolyline(xx, yy, seg);
			g.translate(-1, +0);
			g.drawPolyline(xx, yy, seg);
			g.translate(-1, 0);
			g.drawPolyline(xx, yy, seg);
			g.translate(0, -1);
			g.drawPolyline(xx, yy, seg);
			g.translate(-1, 0);
			g.drawPolyline(xx, yy, seg);
			g.translate(2, -1);
			break;
		}

		if (element instanceof PGSegment) {
			drawArrows(g, mainColor, front);
		}

		return;
	}

	private boolean isOnArc(int x, int y) {
		// Same inverse mapping as in computeGeometry; a point whose cosine falls outside -1..1
		// makes acos NaN, and then both tests return false.
		double cosineValue = (-(x - centerX) * dirX + (y - centerY) * dirY) / radius;

		double wtest = Math.acos(cosineValue);
		if (warp) {
			// In warp the drawn pieces lie outside the stored range, so the test is inverted.
			return (wtest < _wstart || wtest > _wend);
		}
		return (wtest > _wstart && wtest < _wend);
	}

	public boolean hitTest(int x, int y) {

		if (hidden && !isOnArc(x, y)) {
			return false;
		}

		if (getAppearance().visibility <= port.minSize) {
			return false;
		}

		((SphericalPort) port).screenToModel(x, y, tmpVecB);
		// Undoes the x,y scaling of computeGeometry and then the view matrix on the cursor's model
		// vector, so its dot product with tmpVecC measures the offset from the line; a magnitude
		// below 0.03 counts as a hit.
		double sc = ((SphericalPort) port).scale;
		tmpVecB.xRe = tmpVecB.xRe / sc;
		tmpVecB.yRe = tmpVecB.yRe / sc;
		tmpVecB.xIm = tmpVecB.xIm / sc;
		tmpVecB.yIm = tmpVecB.yIm / sc;
		((SphericalPort) port).matrix.applyInverse(tmpVecB, transformedA);
		complexTmp.dot(transformedA, tmpVecC);

		double dd = Math.sqrt(complexTmp.normSquared()) / scale;
		dd = dd > 0 ? dd : -dd;
		return (dd < 0.03) && visible;
	}

	public boolean hitLabel(int x, int y) {

		// Accepts x strictly between tx - 5 and tx + width + 5 and y strictly between ty - descent
		// - 5 and ty + ascent + 5, where textPos is already shifted by computeLabel.
		int tx = (int) textPos.getXPos();
		int ty = (int) textPos.getYPos();

		AppearanceSettings settings = element.app.settings;
		int labelWidth = AppearanceSettings.registry.metrics
				.stringWidth(element.label);

		if (getAppearance().labeled) {
			if ((tx - x < 5) && (x - tx < labelWidth + 5)) {
				settings = element.app.settings;
				if (y - ty < AppearanceSettings.registry.ascent + 5) {
					settings = element.app.settings;
					if (ty - y < AppearanceSettings.registry.descent + 5) {
						return true;
					}
				}

			}
		}
		return false;
	}

	// position along the arc as a fraction between 0 and 1
	private double angleOf(double x, double y) {
		double nx = (x - centerX) / radius;
		double ny = (y - centerY) / radius;
		double di = -nx * dirX + ny * dirY;
		// Clamping keeps asin defined; the ratio equals acos(di)/PI, so di 1 gives 0, 0 gives 0.5
		// and -1 gives 1, reversed when sign is -1.
		di = di > 1 ? 1 : (di < -1 ? -1 : di);
		double ratio = (-Math.asin(di) + PI / 2) / PI;

		if (labelPos.sign == -1) {
			ratio = 1 - ratio;
		}
		if (ratio < 0) {
			ratio += 1;
		}

		return ratio;
	}

	public void dragTo(int xx, int yy) {

		port.screenToModel(xx, yy, tmpVecB);
		double sc = ((SphericalPort) port).scale;
		tmpVecB.xRe = tmpVecB.xRe / sc;
		tmpVecB.yRe = tmpVecB.yRe / sc;
		tmpVecB.xIm = tmpVecB.xIm / sc;
		tmpVecB.yIm = tmpVecB.yIm / sc;
		((SphericalPort) port).matrix.applyInverse(tmpVecB, transformedA);
		complexTmp.dot(transformedA, tmpVecC);
		// flipped turns true once the cursor's side of the line differs from the one recorded by
		// beginDrag, which must run first.
		labelPos.flipped = lastSign * complexTmp.imag < 0;

		double r1 = angleOf(xx, yy);

		r1 = r1 > 1 ? 1 : (r1 < 0 ? 0 : r1);
		labelPos.setRatio(r1, hidden);

	}

	public void beginDrag(int xx, int yy) {
		port.screenToModel(xx, yy, tmpVecB);

		double sc = ((SphericalPort) port).scale;
		tmpVecB.xRe = tmpVecB.xRe / sc;
		tmpVecB.yRe = tmpVecB.yRe / sc;
		tmpVecB.xIm = tmpVecB.xIm / sc;
		tmpVecB.yIm = tmpVecB.yIm / sc;
		((SphericalPort) port).matrix.applyInverse(tmpVecB, transformedA);
		complexTmp.dot(transformedA, tmpVecC);
		// Negating when already flipped makes dragTo keep flipped at the start position and change
		// it only when the cursor crosses the line.
		lastSign = complexTmp.imag;
		if (labelPos.flipped) {
			lastSign = -lastSign;
		}
	}
}
