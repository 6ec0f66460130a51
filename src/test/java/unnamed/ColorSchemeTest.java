package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.math.Complex;

import org.junit.Test;

public class ColorSchemeTest {

	private static final ColorScheme UNIT_CIRCLE = new ColorScheme(1, 1, -1, 0, 0, 0);

	private static void assertPoint(double x, double y, Kernel p) {
		p.dehomogenize();
		assertTrue(p.isReal());
		assertEquals(x, p.xRe, 1e-9);
		assertEquals(y, p.yRe, 1e-9);
	}

	@Test
	public void lineMeetsCircleInTwoPoints() {
		Kernel a = new Kernel(), b = new Kernel();
		UNIT_CIRCLE.intersectLine(new Kernel(1, 0, -0.5), a, b);
		assertPoint(0.5, -Math.sqrt(0.75), a);
		assertPoint(0.5, Math.sqrt(0.75), b);
	}

	@Test
	public void tangentGivesTouchingPointTwiceAndMissingLineComplexPoints() {
		Kernel a = new Kernel(), b = new Kernel();
		UNIT_CIRCLE.intersectLine(new Kernel(1, 0, -1), a, b);
		assertPoint(1, 0, a);
		assertPoint(1, 0, b);
		UNIT_CIRCLE.intersectLine(new Kernel(1, 0, -2), a, b);
		assertFalse(a.isReal());
		assertTrue(new Complex().dot(UNIT_CIRCLE, a).isZero());
	}

	@Test
	public void degenerateConicSplitsIntoItsLines() {
		Kernel g = new Kernel(1, -1, 0), h = new Kernel(1, 2, -1);
		ColorScheme pair = new ColorScheme().assignOuter(g, h).symmetrize();
		assertTrue(new Complex().setDeterminant(pair).isZero());
		Kernel a = new Kernel(), b = new Kernel();
		pair.extractPoints(a, b);
		assertTrue(a.distance(h) < 1e-9 && b.distance(g) < 1e-9 || a.distance(g) < 1e-9 && b.distance(h) < 1e-9);
	}

	@Test
	public void multiplyAppliesTheReceiverFirst() {
		// translate by -2, turn by 90 degrees, translate back: a quarter turn about (2,0)
		ColorScheme there = new ColorScheme(1, 1, 1, 0, 0, 0), back = new ColorScheme(1, 1, 1, 0, 0, 0);
		there.m02r = -2;
		back.m02r = 2;
		ColorScheme turn = new ColorScheme().assign(Complex.ZERO, new Complex(-1), Complex.ZERO, Complex.ONE,
				Complex.ZERO, Complex.ZERO, Complex.ZERO, Complex.ZERO, Complex.ONE);
		ColorScheme map = new ColorScheme().assign(there).multiply(turn).multiply(back);
		assertPoint(2, 1, new Kernel(3, 0, 1).multiply(map));
		// the cofactor matrix maps lines: the line x = 3 goes to y = 1
		Kernel line = new Kernel(1, 0, -3).multiply(new ColorScheme().assignAdjoint(map));
		assertTrue(line.distance(new Kernel(0, 1, -1)) < 1e-9);
	}
}
