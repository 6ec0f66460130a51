/*
 * Builds constructions through the inherited Builder, which adds elements to the App's program,
 * then checks how the program labels, updates, removes and reports them. One test moves a free
 * point and removes a line that a meet depends on. The other registers a StepListener before
 * building and counts the steps it hears.
 */
package de.telnetec.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telnetec.algorithms.Meet;

import java.util.Vector;

import org.junit.Test;

import unnamed.Kernel;
import unnamed.Step;
import unnamed.StepChangedEvent;
import unnamed.StepListener;

public class ProgramTest extends Builder {

	@Test
	public void meetFollowsMovedPointAndGoesWithItsLine() {
		PGElement a = point(0, 0), b = point(2, 2), ab = join(a, b);
		PGElement c = point(0, 2), d = point(2, 0), cd = join(c, d);
		PGElement e = add(new Meet(), new PGElement[] { ab, cd });
		String labels = a.label + b.label + ab.label + c.label + d.label + cd.label + e.label;
		// Points take upper-case letters and lines lower-case, in the order they are added.
		assertEquals("ABaCDbE", labels);
		assertTrue(ab.incidences.contains(e));

		// a now runs through (0,1) and (2,2), so it meets y = 2 - x at (2/3, 4/3)
		program.moveElement("A", new Kernel(0, 1, 1));
		Kernel m = new Kernel().assign(((PGFlat) e).vector).dehomogenize();
		assertEquals(2.0 / 3, m.xRe, 1e-9);
		assertEquals(4.0 / 3, m.yRe, 1e-9);

		app.removeElement(ab);
		assertNull(program.findElement("a"));
		assertNull(program.findElement("E"));
		// Removing a takes E with it, but leaves b, though E was built from b.
		assertSame(cd, program.findElement("b"));
		assertFalse(program.getAlgorithms().contains(e.algorithm));
	}

	/** Only incidences the construction does not already guarantee are announced. */
	@Test
	public void announcesOnlyUnknownIncidences() {
		final Vector heard = new Vector();
		program.addListener(new StepListener() {
			public void stepChanged(StepChangedEvent ev) {
				heard.addElement(ev.getStep());
			}
		});
		PGElement a = point(0, 0), b = point(2, 2), ab = join(a, b);
		// a and b define ab, so their incidence with it is already known and nothing is announced.
		assertEquals(0, heard.size());
		PGElement p = point(3, 3);
		// (3,3) lies on y = x, the join of (0,0) and (2,2), so one step announces the line first
		// and the new point second.
		assertEquals(1, heard.size());
		assertSame(ab, ((Step) heard.elementAt(0)).getElements()[0]);
		assertSame(p, ((Step) heard.elementAt(0)).getElements()[1]);
		assertTrue(p.incidences.contains(ab));
	}
}
