package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.algorithms.ConicBy5;
import de.telnetec.algorithms.Poly;
import de.telnetec.geometry.Builder;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

import org.junit.Test;

import unnamed.Action;
import unnamed.HyperbolicConic;
import unnamed.Kernel;
import unnamed.OscillatorState;

/** The Poincare disk: its map between screen and model, a conic drawn through its points, a polygon. */
public class HyperbolicPortTest extends Builder {

	/**
	 * Shared by every test here; JUnit makes a new instance for each test, so each one starts with
	 * a fresh port and construction.
	 */
	private HyperbolicPort port = new HyperbolicPort();

	public HyperbolicPortTest() {
		// disk radius 172 around (200,200)
		port.setBounds(0, 0, 400, 400);
		port.attachDocument(app);
	}

	/** Inside the disk screen and model points map to each other; beyond it a click is on the rim. */
	@Test
	public void theDiskMapsScreenAndModelBothWays() {
		Kernel k = new Kernel();
		OscillatorState s = new OscillatorState();
		// 86 pixels is half the radius 172; half way out on screen is 0.8 in the model, as 2 * 0.5
		// / (1 + 0.5 * 0.5) = 0.8.
		port.screenToModel(200 + 86, 200, k);
		assertEquals(0.8, xy(k).xRe, 1e-12);
		assertTrue(port.worldToPixel(k, s));
		assertEquals(286, s.getXPos(), 1e-9);

		// 400 pixels below is far past the rim: the model point is put on the rim, y = 1, and
		// worldToPixel answers false but still gives the rim pixel 200 + 172.
		port.screenToModel(200, 200 + 400, k);
		assertEquals(1, xy(k).yRe, 1e-12);
		assertFalse(port.worldToPixel(k, s));
		assertEquals(200 + 172, s.getYPos(), 1e-9);
	}

	/** The two drawn pieces of a conic through five points pass through the points' pixels. */
	@Test
	public void aConicIsDrawnThroughItsPoints() {
		PGElement[] p = { point(0.5, 0.1), point(0.65, 0.2), point(0.6, 0.4), point(0.45, 0.45),
				point(0.4, 0.25) };
		HyperbolicConic d = (HyperbolicConic) port.createDrawable(add(new ConicBy5(), p));
		assertTrue(d.visible);
		for (int i = 0; i < p.length; i++) {
			port.worldToPixel(((PGFlat) p[i]).vector, s);
			double near = Math.min(distance(d.firstXs, d.firstYs, d.firstCount, s),
					distance(d.secondXs, d.secondYs, d.secondCount, s));
			// Vertices are whole pixels, so a point may lie up to about a pixel off the drawn
			// polyline.
			assertTrue(p[i].label + " " + near, near < 1.5);
		}
	}

	/** A triangle is picked inside its drawn outline and not outside it. */
	@Test
	public void aPolygonIsPickedInside() {
		Action d = port.createDrawable(add(new Poly(), new PGElement[] { point(0, 0), point(0.5, 0), point(0, 0.5) }));
		// The outline is brought up to date before it is picked.
		d.update();
		port.worldToPixel(new Kernel(0.15, 0.15, 1), s);
		assertTrue(d.hitTest((int) s.getXPos(), (int) s.getYPos()));
		port.worldToPixel(new Kernel(-0.15, 0.15, 1), s);
		assertFalse(d.hitTest((int) s.getXPos(), (int) s.getYPos()));
	}

	/**
	 * An instance field, so it is set before the constructor runs, wherever it stands in the
	 * class.
	 */
	private OscillatorState s = new OscillatorState();

	/** Distance of s from the polyline of n points (also of the sphere's conic). */
	static double distance(int[] xs, int[] ys, int n, OscillatorState s) {
		double best = Double.MAX_VALUE;
		// n points make n - 1 segments; with n of 0 or 1 no segment is looked at and MAX_VALUE
		// comes back.
		for (int i = 0; i + 1 < n; i++) {
			double dx = xs[i + 1] - xs[i], dy = ys[i + 1] - ys[i];
			// A segment of length zero would divide by zero; t = 0 measures to its vertex instead.
			double t = dx == 0 && dy == 0 ? 0
					: ((s.getXPos() - xs[i]) * dx + (s.getYPos() - ys[i]) * dy) / (dx * dx + dy * dy);
			// Clamped to the segment: past either end, the nearest point is that end.
			t = Math.max(0, Math.min(1, t));
			best = Math.min(best, Math.hypot(xs[i] + t * dx - s.getXPos(), ys[i] + t * dy - s.getYPos()));
		}
		return best;
	}
}
