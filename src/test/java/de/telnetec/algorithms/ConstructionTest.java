/*
 * Builds constructions through the inherited program and checks their results by incidence and by
 * measured values. move re-places a free point by its label, and the assertions after each move
 * rely on every dependent element having been recomputed. on and through take a homogeneous point
 * or line, normalize a copy, and count a complex dot product below 1e-9 as lying on the conic or
 * line. assertAt and value compare only real parts, so an imaginary part of a result is never
 * checked.
 */
package de.telnetec.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.Builder;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGArc;
import de.telnetec.math.Complex;

import org.junit.Test;

import unnamed.GlyphElement;
import unnamed.Kernel;

/**
 * The construction algorithms through Program: each result is checked, then again after a free
 * input point has moved.
 */
public class ConstructionTest extends Builder {

	private void move(PGElement p, double x, double y) {
		// The point gets z = 1, so x and y are its affine coordinates.
		program.moveElement(p.label, new Kernel(x, y, 1));
	}

	private static void assertAt(PGElement p, double x, double y) {
		Kernel k = xy(p);
		assertEquals(x, k.xRe, 1e-9);
		assertEquals(y, k.yRe, 1e-9);
	}

	private static boolean on(PGElement conic, PGElement p) {
		return on(conic, ((PGFlat) p).vector);
	}

	private static boolean on(PGElement conic, double x, double y) {
		return on(conic, new Kernel(x, y, 1));
	}

	private static boolean on(PGElement conic, Kernel p) {
		// Normalizing a copy keeps the tolerance independent of how the point's homogeneous vector
		// is scaled, and leaves the element's own vector untouched.
		Kernel k = new Kernel().assign(p).normalize();
		return new Complex().dot(((PGConic) conic).conicData, k).abs() < 1e-9;
	}

	/** Whether the line passes through (x, y). */
	private static boolean through(PGElement line, double x, double y) {
		// The line is normalized for the same reason; the point side is already fixed at z = 1.
		Kernel l = new Kernel().assign(((PGFlat) line).vector).normalize();
		return new Complex().dot(l, new Kernel(x, y, 1)).abs() < 1e-9;
	}

	private static double value(PGElement measure) {
		// Reads only the real part of the measured value.
		return ((GlyphElement) measure).value.real;
	}

	@Test
	public void circlesAndTheCentre() {
		PGElement a = point(0, 0), b = point(3, 4), c = point(10, 10);
		PGElement mp = add(new CircleMP(), new PGElement[] { a, b });
		// radius |ab| = 5 around c
		PGElement compass = add(new Compass(), new PGElement[] { a, b, c });
		PGElement p = point(1, 1), q = point(-1, 1), r = point(0, 2);
		PGElement by3 = add(new CircleBy3(), new PGElement[] { p, q, r });
		PGElement centre = add(new Center(), new PGElement[] { by3 });
		// CircleMP has centre a and passes through b, so its radius is 5 and (-5, 0) lies on it.
		assertTrue(((PGConic) mp).isCircle && on(mp, b) && on(mp, -5, 0));
		assertTrue(on(compass, 15, 10) && on(compass, 10, 5));
		// The circle through (1,1), (-1,1) and (0,2) has centre (0,1) and radius 1, so it also
		// passes through the origin.
		assertTrue(on(by3, p) && on(by3, q) && on(by3, r) && on(by3, 0, 0));
		assertAt(centre, 0, 1);

		// b at (6,8) makes mp's radius 10; c at (-1,-1) moves the compass circle; r at (0,4)
		// changes the circle through three points.
		move(b, 6, 8);
		move(c, -1, -1);
		move(r, 0, 4);
		assertTrue(on(mp, b) && on(mp, 0, -10));
		assertTrue(on(compass, -11, -1) && on(compass, -1, 9));
		// 1 + (1 - k)^2 = (4 - k)^2
		assertAt(centre, 0, 7.0 / 3);
		assertTrue(on(by3, r) && on(by3, p));
	}

	/** As the point reflection of the reflection tool: the circle of the geometry around m. */
	@Test
	public void hyperbolicCircleReflectsAPoint() {
		Geometry h = Geometry.HYPERBOLIC;
		PGElement m = point(0.2, 0), p = point(0.2, 0.5);
		PGElement circle = add(new CircleMP(), h, new PGElement[] { m, p }, null)[0];
		PGElement line = add(new Join(), h, new PGElement[] { m, p }, null)[0];
		// With p as its third input, OtherIntersectionCL returns the circle's second point on the
		// line. That point is as far from m as p is and lies below the x-axis, so it is p
		// reflected in m.
		PGElement image = add(new OtherIntersectionCL(), h, new PGElement[] { circle, line, p }, null)[0];
		Complex d1 = new Complex(), d2 = new Complex();
		h.distance(((PGFlat) m).vector, ((PGFlat) p).vector, d1);
		h.distance(((PGFlat) m).vector, ((PGFlat) image).vector, d2);
		assertEquals(d1.real, d2.real, 1e-9);
		assertTrue(xy(image).yRe < 0);
	}

	@Test
	public void intersections() {
		PGElement a = point(0, 0), b = point(5, 0), c = point(-10, 3), d = point(10, 3);
		PGElement circle = add(new CircleMP(), new PGElement[] { a, b });
		PGElement line = join(c, d);
		PGElement[] cl = add(new IntersectionConicLine(), Geometry.EUCLIDEAN,
			new PGElement[] { circle, line }, null);
		// The circle of radius 5 meets y = 3 at (4,3) and (-4,3).
		assertEquals(0, xy(cl[0]).xRe + xy(cl[1]).xRe, 1e-9);
		assertEquals(16, xy(cl[0]).xRe * xy(cl[0]).xRe, 1e-9);
		assertEquals(6, xy(cl[0]).yRe + xy(cl[1]).yRe, 1e-9);

		// the ellipses x^2/4 + y^2 = 1 and x^2 + y^2/4 = 1 meet at (+-2/sqrt5, +-2/sqrt5)
		double s = Math.sqrt(0.5);
		PGElement[] e1 = new PGElement[] { point(2, 0), point(-2, 0), point(0, 1), point(0, -1),
			point(2 * s, s) };
		PGElement[] e2 = new PGElement[] { point(1, 0), point(-1, 0), point(0, 2), point(0, -2),
			point(s, 2 * s) };
		PGElement c1 = add(new ConicBy5(), e1), c2 = add(new ConicBy5(), e2);
		PGElement[] four = add(new IntersectionConicConic(), Geometry.EUCLIDEAN,
			new PGElement[] { c1, c2 }, null);
		double sum = 0;
		for (int i = 0; i < 5; i++)
			assertTrue(on(c1, e1[i]) && on(c2, e2[i]));
		for (int i = 0; i < 4; i++) {
			assertEquals(0.8, xy(four[i]).xRe * xy(four[i]).xRe, 1e-9);
			assertEquals(0.8, xy(four[i]).yRe * xy(four[i]).yRe, 1e-9);
			// Weighting y by 10 makes the sum zero only when the x signs split two and two and the
			// y signs do as well.
			sum += xy(four[i]).xRe + 10 * xy(four[i]).yRe;
		}
		assertEquals(0, sum, 1e-9);

		// The radius becomes 13, so the line y = 3 cuts the circle where x^2 = 169 - 9 = 160.
		move(b, 13, 0);
		move(e1[0], 3, 0);
		assertEquals(160, xy(cl[0]).xRe * xy(cl[0]).xRe, 1e-9);
		assertEquals(160, xy(cl[1]).xRe * xy(cl[1]).xRe, 1e-9);
		assertTrue(on(circle, cl[0]) && on(circle, cl[1]) && on(c1, e1[0]));
		for (int i = 0; i < 4; i++)
			assertTrue(on(c1, four[i]) && on(c2, four[i]) && ((PGFlat) four[i]).vector.isReal());
	}

	@Test
	public void midpointDistanceAndAreas() {
		PGElement a = point(0, 0), b = point(6, 8);
		PGElement mid = add(new Mid(), new PGElement[] { a, b });
		PGElement dist = add(new Dist(), new PGElement[] { a, b });
		PGElement p = point(2, 0), q = point(2, 2), r = point(0, 2);
		PGElement square = add(new Poly(), new PGElement[] { a, p, q, r });
		PGElement area = add(new Area(), new PGElement[] { square });
		PGElement circle = add(new CircleMP(), new PGElement[] { a, p });
		// Area given a circle measures the disc, here of radius 2.
		PGElement disc = add(new Area(), new PGElement[] { circle });
		assertAt(mid, 3, 4);
		assertEquals(10, value(dist), 1e-9);
		assertEquals(4, value(area), 1e-9);
		assertEquals(4 * Math.PI, value(disc), 1e-9);

		move(b, 2, 0);
		move(q, 4, 4);
		// p at (3,0) gives the disc radius 3.
		move(p, 3, 0);
		assertAt(mid, 1, 0);
		assertEquals(2, value(dist), 1e-9);
		// (0,0) (3,0) (4,4) (0,2): (12 + 8) / 2
		assertEquals(10, value(area), 1e-9);
		assertEquals(9 * Math.PI, value(disc), 1e-9);
	}

	/** The angle tool's two passes: the arms fix counterClockwise, then the angle is measured. */
	@Test
	public void angleOfTwoLinesAndTheirBisector() {
		// l1 is the x-axis and l2 is y = x, so they meet at the origin.
		PGElement l1 = join(point(-1, 0), point(1, 0));
		PGElement d = point(1, 1);
		PGElement l2 = join(point(2, 2), d);
		PGElement m = add(new Meet(), new PGElement[] { l1, l2 });
		// the 45 degree angle from the ray along l1 counter-clockwise to the ray along l2
		Angle angle = new Angle();
		angle.setGeometry(Geometry.EUCLIDEAN);
		angle.setElements(new PGElement[] { l2, l1, m });
		angle.createElements();
		angle.update();
		// The sign of this determinant decides counterClockwise from the directions found by the
		// first update; only the second update measures with it.
		angle.counterClockwise = new Complex().det(Kernel.ORIGIN, angle.firstDirection,
			angle.secondDirection).real > 0;
		angle.orientationSet = true;
		angle.update();
		PGElement value = program.addElement(angle.getOutput()[0]);
		AngularBisector bisector = new AngularBisector();
		// orientation 1 gives the bisector through (cos pi/8, sin pi/8); orientation -1 gives the
		// perpendicular one through (-sin pi/8, cos pi/8).
		bisector.orientation = 1;
		PGElement b = add(bisector, new PGElement[] { l1, l2, m });
		AngularBisector other = new AngularBisector();
		other.orientation = -1;
		PGElement b2 = add(other, new PGElement[] { l1, l2, m });
		double c = Math.cos(Math.PI / 8), s = Math.sin(Math.PI / 8);
		assertEquals(Math.PI / 4, value(value), 1e-9);
		assertTrue(through(b, c, s) && through(b2, -s, c));

		// l2 becomes y = 4 - x, meeting l1 at (4, 0)
		move(d, 3, 1);
		// The measured angle is now 3pi/4, and the bisector through (4 + sin pi/8, cos pi/8) has
		// direction 3pi/8, half of it.
		assertEquals(3 * Math.PI / 4, value(value), 1e-9);
		assertTrue(through(b, 4 + s, c) && through(b2, 4 + c, -s));
	}

	@Test
	public void arcThroughThreePoints() {
		PGElement a = point(1, 0), b = point(0, 1), c = point(-1, 0);
		PGArc arc = (PGArc) add(new Arc(), new PGElement[] { a, b, c });
		// The arc's circle is the unit circle, so (0,-1) lies on it although that point is not on
		// the arc between a and c.
		assertTrue(on(arc, 0, -1) && arc.isCircle);
		assertEquals(1, new Kernel().assign(arc.center).dehomogenize().yRe, 1e-9);

		move(a, 3, 0);
		// through (3,0), (0,1), (-1,0): centre (1,-1), radius^2 5
		assertTrue(on(arc, 1 + Math.sqrt(5), -1) && on(arc, a));
		// After the move the arc's end points stay a = (3,0) and c = (-1,0).
		assertEquals(3, new Kernel().assign(arc.firstPoint).dehomogenize().xRe, 1e-9);
		assertEquals(-1, new Kernel().assign(arc.secondPoint).dehomogenize().xRe, 1e-9);
	}
}
