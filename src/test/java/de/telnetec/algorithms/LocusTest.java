package de.telnetec.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.Builder;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLocus;

import org.junit.Test;

import unnamed.ColorScheme;
import unnamed.Kernel;

/**
 * Loci traced through Program: a point on a circle, a point on a segment.
 */
public class LocusTest extends Builder {

	/**
	 * P runs on x^2 + y^2 = 4; T, the midpoint of P and its foot on the x-axis, traces the
	 * ellipse x^2 + 4 y^2 = 4. The fitted conic is found equal to the locus, the fitted line not.
	 */
	@Test
	public void circleLocusIsTracedAndItsConicFound() {
		PGElement o = point(0, 0), x = point(1, 0);
		PGElement circle = add(new CircleMP(), new PGElement[] { o, point(2, 0) });
		PGElement p = add(new PointOnCircle(), new PGElement[] { circle }, new Kernel(1, 1, 1));
		PGElement axis = join(o, x);
		PGElement normal = add(new Orthogonal(), new PGElement[] { axis, p });
		PGElement foot = add(new Meet(), new PGElement[] { normal, axis });
		PGElement t = add(new Mid(), new PGElement[] { p, foot });
		PGElement[] in = new PGElement[] { p, circle, t };
		// The mover's position before any trace, compared at the end.
		Kernel start = xy(((PGFlat) p).vector);

		PGLocus locus = (PGLocus) add(new Locus(), in);
		// refresh fills samples; 50 of them are read below.
		locus.refresh();
		Kernel first = xy(locus.samples[0]);
		double farthest = 0;
		for (int i = 0; i < 50; i++) {
			Kernel s = xy(locus.samples[i]);
			// T = (px, py / 2) with px^2 + py^2 = 4 gives x^2 + 4 y^2 = 4.
			assertEquals(4, s.xRe * s.xRe + 4 * s.yRe * s.yRe, 1e-9);
			farthest = Math.max(farthest, Math.hypot(s.xRe - first.xRe, s.yRe - first.yRe));
		}
		// half a turn of P takes T across the ellipse
		assertTrue(farthest > 1.5);
		// the trace leaves the mover where it was
		assertTrue(start.distance(xy(((PGFlat) p).vector)) < 1e-9);

		LocusConic conic = new LocusConic();
		// The same inputs give back the locus already in the construction, not a second element.
		assertSame(locus, add(conic, in));
		ColorScheme ellipse = new ColorScheme(1, 4, -4, 0, 0, 0);
		assertTrue(ellipse.isEqual(((PGConic) conic.getOutput()[0]).conicData));
		LocusFlat flat = new LocusFlat();
		// Here add returns LocusFlat's own output: the fitted line is not matched to the locus.
		assertSame(add(flat, in), flat.getOutput()[0]);
	}

	/**
	 * M runs on the segment from (0,0) to (4,0), starting at (1,0); T, the midpoint of M and
	 * (0,2), moves from (0.5,1) to (2,1) forwards and to (0,1) backwards, and stops there.
	 */
	@Test
	public void segmentLocusStopsAtItsEnds() {
		PGElement a = point(0, 0), b = point(4, 0), c = point(0, 2);
		PGElement ab = add(new Segment(), new PGElement[] { a, b });
		PGElement m = add(new PointOnLine(), new PGElement[] { ab }, new Kernel(1, 0, 1));
		PGElement t = add(new Mid(), new PGElement[] { m, c });
		LocusInterval interval = new LocusInterval();
		add(interval, new PGElement[] { m, ab, t });

		Kernel s = new Kernel();
		// Status 0 and T's first position (0.5, 1), from M at (1,0).
		assertEquals(0, interval.computeRecord(s));
		assertEquals(0.5, xy(s).xRe, 1e-9);
		// The counts fit a step of 0.05 being 0.2 along the segment of length 4: 3 / 0.2 = 15
		// forwards and 1 / 0.2 = 5 backwards.
		assertEquals(15, trace(interval, 0.05, s));
		assertEquals(2, xy(s).xRe, 1e-9);
		assertEquals(1, xy(s).yRe, 1e-9);
		interval.finish();

		// Starts again from M at (1,0), as the backward count of 5 shows.
		interval.computeRecord(s);
		assertEquals(5, trace(interval, -0.05, s));
		assertEquals(0, xy(s).xRe, 1e-9);
		interval.finish();
		// finish puts M back where it started.
		assertEquals(1, xy(((PGFlat) m).vector).xRe, 1e-9);
	}

	/**
	 * T, where the line through A and B meets the line OP, is undefined all round while A lies
	 * on B: the conic of its locus is fitted anyway, as each step back gives up, and a trace of
	 * whole shapes steps back once too; both leave P where it was.
	 */
	@Test(timeout = 20000)
	public void aTracerUndefinedAllRoundEndsTheTrace() {
		PGElement o = point(0, 0), a = point(5, 2), b = point(5, 2);
		PGElement circle = add(new CircleMP(), new PGElement[] { o, point(2, 0) });
		PGElement p = add(new PointOnCircle(), new PGElement[] { circle }, new Kernel(2, 0, 1));
		// With a on b, join(a, b) gives no line, so t is undefined for every position of p.
		PGElement t = add(new Meet(), new PGElement[] { join(a, b), join(o, p) });
		LocusConic conic = new LocusConic();
		add(conic, new PGElement[] { p, circle, t });
		assertEquals(1, conic.computeStep());
		assertEquals(0, conic.stepOnce(0.2));
		conic.finish();
		assertEquals(2, xy(p).xRe, 1e-9);
	}

	/** Steps until the trace reports it is done (3); returns the number of steps. */
	private int trace(Locus l, double step, Kernel s) {
		int n = 0, status = 0;
		// The cap of 100 steps turns a trace that never reports done into a failed assertion
		// rather than an endless loop.
		while (status == 0 && n < 100) {
			status = l.stepUntilDone(step, s);
			n++;
		}
		assertEquals(3, status);
		return n;
	}
}
