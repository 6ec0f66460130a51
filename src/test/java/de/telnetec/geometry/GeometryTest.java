/*
 * Checks distances and circles in the Euclidean, hyperbolic and elliptic geometries on homogeneous
 * points, and a meet found by cross products. The distance helper requires the geometry to report
 * success and reads only the real part. assertCircleThrough builds a circle from a centre and a
 * squared radius, then tests incidence by a zero dot product.
 */
package de.telnetec.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.math.Complex;

import org.junit.Test;

import unnamed.ColorScheme;
import unnamed.Kernel;

public class GeometryTest {

	private static double distance(Geometry g, Kernel p, Kernel q) {
		Complex d = new Complex();
		assertTrue(g.distance(p, q, d));
		return d.real;
	}

	/** The circle of radius r around m must pass through p and not through m. */
	private static void assertCircleThrough(Geometry g, Kernel m, double r, Kernel p) {
		ColorScheme c = new ColorScheme();
		g.computeCircle(m, new Complex(r * r), c);
		c.normalize();
		assertTrue(new Complex().dot(c, new Kernel().assign(p).normalize()).isZero());
		assertTrue(!new Complex().dot(c, new Kernel().assign(m).normalize()).isZero());
	}

	@Test
	public void euclideanDistanceAndCircle() {
		// (6,8,2) dehomogenizes to (3,4), which lies 5 from the origin, so the weight 2 must be
		// divided out.
		Kernel o = new Kernel(0, 0, 1), p = new Kernel(6, 8, 2);
		assertEquals(5, distance(Geometry.EUCLIDEAN, o, p), 1e-12);
		assertCircleThrough(Geometry.EUCLIDEAN, new Kernel(1, 2, 1), 2, new Kernel(3, 2, 1));
	}

	@Test
	public void hyperbolicDistanceAndCircle() {
		Kernel o = new Kernel(0, 0, 1), p = new Kernel(0.5, 0, 1);
		// Klein model: half the log of the cross ratio (1 + 0.5) / (1 - 0.5)
		assertEquals(0.5 * Math.log(3), distance(Geometry.HYPERBOLIC, o, p), 1e-9);
		assertEquals(0.5 * Math.log(3), distance(Geometry.HYPERBOLIC, p, o), 1e-9);
		Kernel m = new Kernel(0.2, 0, 1), q = new Kernel(0.2, 0.5, 1);
		// The radius is the measured distance from m to q, so the circle must pass through q
		// whatever the metric.
		assertCircleThrough(Geometry.HYPERBOLIC, m, distance(Geometry.HYPERBOLIC, m, q), q);
	}

	@Test
	public void ellipticDistanceIsTheFoldedAngle() {
		// The vectors (1,0,1) and (0,0,1) meet at 45 degrees, so a and b are π/4 apart.
		Kernel a = new Kernel(1, 0, 1), b = new Kernel(0, 0, 1), c = new Kernel(1, 0, 0);
		assertEquals(Math.PI / 4, distance(Geometry.ELLIPTIC, a, b), 1e-9);
		// 135 degrees between the vectors of c and (-1, 0, 1) fold to 45
		assertEquals(Math.PI / 4, distance(Geometry.ELLIPTIC, c, new Kernel(-1, 0, 1)), 1e-9);
		Kernel m = new Kernel(0.2, 0, 1), q = new Kernel(0.2, 0.5, 1);
		assertCircleThrough(Geometry.ELLIPTIC, m, distance(Geometry.ELLIPTIC, m, q), q);
	}

	@Test
	public void joinAndMeet() {
		// Crossing two points gives their line, y = x here and x + y = 2 below; crossing the lines
		// gives their meet (1,1).
		Kernel line = new Kernel().cross(new Kernel(0, 0, 1), new Kernel(1, 1, 1));
		Kernel other = new Kernel().cross(new Kernel(2, 0, 1), new Kernel(0, 2, 1));
		Kernel meet = new Kernel().cross(line, other).dehomogenize();
		assertEquals(1, meet.xRe, 1e-12);
		assertEquals(1, meet.yRe, 1e-12);
	}
}
