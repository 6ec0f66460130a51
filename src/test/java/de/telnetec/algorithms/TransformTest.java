package de.telnetec.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.Builder;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

import org.junit.Test;

import unnamed.ColorScheme;
import unnamed.DoubleValue;
import unnamed.GlyphElement;
import unnamed.Kernel;

/**
 * Transformations made through Program, applied by Transform to a point, a line and a circle;
 * an IFS of two of them.
 */
public class TransformTest extends Builder {

	/**
	 * The point (2,3), the line y = 2x + 1 and the circle of radius 1 around (3,0) under each
	 * map; expected: the image of the point, two points of the image line, the centre of the image circle.
	 */
	@Test
	public void transformMapsPointLineAndCircle() {
		PGElement o = point(0, 0), d = point(1, 1), x = point(1, 0), y = point(0, 1);
		PGElement a = point(2, 3), line = join(y, point(1, 3));
		PGElement circle = add(new CircleMP(), new PGElement[] { point(3, 0), point(4, 0) });
		// The angle from the x-axis to the y-axis at o, pi/2, is the amount of the last map's
		// rotation.
		PGElement angle = add(new Angle(), new PGElement[] { join(o, x), join(o, y), o });
		assertEquals(Math.PI / 2, ((GlyphElement) angle).value.real, 1e-6);

		PGElement[] maps = new PGElement[] {
			add(new TrReflection(), new PGElement[] { join(o, d) }),
			add(new TrReflection(), new PGElement[] { d }),
			add(new TrTranslationPP(), new PGElement[] { o, point(2, 1) }),
			add(new TrRotationPNumb(), new PGElement[] { x, angle }) };
		// Each row gives the image of (2,3), the images of the line's points (0,1) and (1,3), then
		// the image of the centre (3,0). For example, 90 degrees about (1,0) sends (x, y) to (1 -
		// y, x - 1), so (2,3) goes to (-2,1).
		double[][] expected = new double[][] {
			{ 3, 2, 1, 0, 3, 1, 0, 3 },		// in y = x
			{ 0, -1, 2, 1, 1, -1, -1, 2 },	// in (1,1)
			{ 4, 4, 2, 2, 3, 4, 5, 1 },		// by (2,1)
			{ -2, 1, 0, -1, -2, 0, 1, 2 } };	// 90 degrees about (1,0)
		for (int i = 0; i < maps.length; i++) {
			double[] e = expected[i];
			Kernel p = image(maps[i], a);
			assertEquals(e[0], p.xRe, 1e-6);
			assertEquals(e[1], p.yRe, 1e-6);
			Kernel l = image(maps[i], line);
			// A zero dot product puts the point on the image line.
			assertEquals(0, new Complex().dot(l, new Kernel(e[2], e[3], 1)).abs(), 1e-6);
			assertEquals(0, new Complex().dot(l, new Kernel(e[4], e[5], 1)).abs(), 1e-6);
			Transform t = new Transform();
			add(t, new PGElement[] { maps[i], circle });
			// five points of the image circle fix the conic
			ColorScheme c = ((PGConic) t.getOutput()[0]).conicData;
			for (double w = 0; w < 6; w += 1.2) {
				Kernel q = new Kernel(e[6] + Math.cos(w), e[7] + Math.sin(w), 1);
				assertEquals(0, new Complex().dot(c, q).abs(), 1e-6);
			}
		}
	}

	/** The image of e under map by Transform: a point dehomogenized, a line as its vector. */
	private Kernel image(PGElement map, PGElement e) {
		Transform t = new Transform();
		add(t, new PGElement[] { map, e });
		Kernel k = new Kernel().assign(((PGFlat) t.getOutput()[0]).vector);
		// Lines stay homogeneous, because incidence by dot product does not depend on their scale.
		return e instanceof PGPoint ? k.dehomogenize() : k;
	}

	/**
	 * Reflections in (0,0) and (1,0): starting from the origin every point is (2k, 0), and each
	 * one is the image of the one before under one of the two maps.
	 */
	@Test
	public void ifsProducesPointsOfItsMaps() {
		PGElement[] maps = new PGElement[] {
			add(new TrReflection(), new PGElement[] { point(0, 0) }),
			add(new TrReflection(), new PGElement[] { point(1, 0) }) };
		IFS ifs = new IFS();
		Vector weights = new Vector();
		weights.addElement(new DoubleValue(1));
		weights.addElement(new DoubleValue(3));
		ifs.setWeights(weights);
		PGIFS out = (PGIFS) add(ifs, maps);
		// Weights 1 and 3 give probabilities 1/4 and 3/4.
		assertEquals(0.75, ifs.probabilities[1], 1e-12);
		for (int i = 0; i < out.mapCount; i++) {
			Kernel p = new Kernel().assign(out.maps[i]).dehomogenize();
			assertEquals(0, p.yRe, 1e-6);
			// IEEEremainder by 2 is zero for an even x of either sign.
			assertEquals(0, Math.IEEEremainder(p.xRe, 2), 1e-6);
			if (i > 0) {
				double before = new Kernel().assign(out.maps[i - 1]).dehomogenize().xRe;
				// The maps send x to -x or to 2 - x, so x plus the previous x is 0 or 2.
				assertTrue(Math.abs(p.xRe + before) < 1e-6 || Math.abs(p.xRe + before - 2) < 1e-6);
			}
		}
	}
}
