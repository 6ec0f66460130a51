package unnamed;

import de.telnetec.geometry.PGArc;
import de.telnetec.ports.Appearance;

import java.awt.Graphics;

/**
 * Draws a circle arc in a Euclidean view: from the first end through the point in between to
 * the second end (PGArc firstPoint, center, secondPoint); a straight piece when the three lie on
 * a line.
 */
public class ArcDrawable extends Action {
	public OscillatorState first = new OscillatorState();
	public OscillatorState middle = new OscillatorState();
	public OscillatorState last = new OscillatorState();
	public OscillatorState center = new OscillatorState();
	public double radius;
	/** Screen degrees as Graphics.drawArc counts them: from east, counter-clockwise. */
	public double startAngle, sweepAngle;
	public boolean straight;

	public int getDimension() {
		return 1;
	}

	public void update() {
		PGArc arc = (PGArc) element;
		visible = arc.defined && (arc.shown || port.showHidden);
		// An end or middle point with no screen position hides the arc.
		visible = visible && port.worldToPixel(arc.firstPoint, first);
		visible = visible && port.worldToPixel(arc.center, middle);
		visible = visible && port.worldToPixel(arc.secondPoint, last);
		if (!visible)
			return;
		// the centre of the circle through the three screen points
		double ax = first.getXPos(), ay = first.getYPos();
		double bx = middle.getXPos(), by = middle.getYPos();
		double cx = last.getXPos(), cy = last.getYPos();
		// Twice the signed area of the triangle; zero when the three points are collinear.
		double d = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
		straight = Math.abs(d) < 1e-9;
		if (straight)
			return;
		double a2 = ax * ax + ay * ay, b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
		// The circumcentre of the three screen points.
		center.setCoords((a2 * (by - cy) + b2 * (cy - ay) + c2 * (ay - by)) / d,
				(a2 * (cx - bx) + b2 * (ax - cx) + c2 * (bx - ax)) / d);
		radius = Math.sqrt(center.squaredDistanceTo(first));
		startAngle = angleOf(first);
		double toMiddle = positive(angleOf(middle) - startAngle);
		sweepAngle = positive(angleOf(last) - startAngle);
		// the arc runs the other way round when the point in between is not on this side
		if (toMiddle > sweepAngle)
			sweepAngle -= 360;
	}

	private double angleOf(OscillatorState p) {
		// The y difference is negated because screen y grows downward; angles then run
		// counter-clockwise as drawArc expects.
		return Math.toDegrees(Math.atan2(center.getYPos() - p.getYPos(), p.getXPos() - center.getXPos()));
	}

	private static double positive(double a) {
		// Maps into [0, 360): -90 becomes 270, and 370 becomes 10.
		while (a < 0)
			a += 360;
		while (a >= 360)
			a -= 360;
		return a;
	}

	public void draw(Graphics g) {
		if (!(isVisible() || element.isSelected()))
			return;
		Appearance app = getAppearance();
		if (isHighlighted()) {
			g.setColor(getHighlightColor());
			// The highlight is two pixels wider and drawn first, under the main stroke.
			stroke(g, app.lineStyle + 2);
		}
		g.setColor(getMainColor());
		stroke(g, app.lineStyle);
	}

	/** The arc w pixels wide. */
	private void stroke(Graphics g, int w) {
		// Draws w/2 lines either side: w = 3 gives offsets -1, 0 and 1; w = 2 gives three as well.
		for (int i = -w / 2; i <= w / 2; i++) {
			if (straight) {
				// A straight piece is thickened by horizontal offsets only.
				g.drawLine((int) first.getXPos() + i, (int) first.getYPos(), (int) last.getXPos() + i,
						(int) last.getYPos());
			} else {
				int r = (int) radius + i;
				g.drawArc((int) center.getXPos() - r, (int) center.getYPos() - r, 2 * r, 2 * r,
						(int) Math.round(startAngle), (int) Math.round(sweepAngle));
			}
		}
	}

	/** Within 6 pixels of the arc. */
	public boolean hitTest(int x, int y) {
		// A straight piece, or an arc too small to show, is never hit.
		if (!visible || straight || getAppearance().visibility <= port.minSize)
			return false;
		OscillatorState p = new OscillatorState(x, y);
		if (Math.abs(Math.sqrt(center.squaredDistanceTo(p)) - radius) > 6)
			return false;
		double a = positive(angleOf(p) - startAngle);
		// With a negative sweep the arc covers the angles from 360 + sweep up to 360, e.g. sweep
		// -90 gives [270, 360).
		return sweepAngle >= 0 ? a <= sweepAngle : a >= 360 + sweepAngle;
	}
}
