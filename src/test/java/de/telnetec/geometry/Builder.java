package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;

import unnamed.App;
import unnamed.Kernel;

/**
 * Builds algorithms as the tools do, into the construction of its own App (tests extend it).
 */
public class Builder {

	public App app = new App();
	/**
	 * Each test instance gets its own App and construction.
	 */
	public Program program = app.construction;

	/** Builds a in geometry g as the tools do; a free one first moves to at. */
	private Algorithm build(Algorithm a, Geometry g, PGElement[] in, Kernel at) {
		a.setGeometry(g);
		a.setConstruction(program);
		a.setElements(in);
		a.createElements();
		// A free algorithm is moved to at before its first update, so it starts there; with null
		// it keeps its own place.
		if (at != null)
			a.moveTo(a.getOutput()[0], at);
		a.update();
		// attach and complete follow update, in the order the tools use.
		a.attach();
		a.complete();
		return a;
	}

	/** Builds a and adds all its outputs; returns the elements the construction keeps. */
	public PGElement[] add(Algorithm a, Geometry g, PGElement[] in, Kernel at) {
		// build runs once, inside the array size.
		PGElement[] out = new PGElement[build(a, g, in, at).getOutput().length];
		for (int i = 0; i < out.length; i++)
			out[i] = app.addElement(a.getOutput()[i]);
		return out;
	}

	/** Builds a in the App's geometry and adds its first output only. */
	public PGElement add(Algorithm a, PGElement[] in, Kernel at) {
		// Only the first output is added; any others stay out of the construction.
		return app.addElement(build(a, app.getGeometry(), in, at).getOutput()[0]);
	}

	public PGElement add(Algorithm a, PGElement[] in) {
		return add(a, in, null);
	}

	public PGElement point(double x, double y) {
		// A free point with no inputs, placed at z = 1.
		return add(new FreePoint(), new PGElement[0], new Kernel(x, y, 1));
	}

	public PGElement join(PGElement p, PGElement q) {
		return add(new Join(), new PGElement[] { p, q });
	}

	/** The point k dehomogenized (a copy). */
	public static Kernel xy(Kernel k) {
		// A copy, so the element's own vector keeps its scale.
		return new Kernel().assign(k).dehomogenize();
	}

	public static Kernel xy(PGElement p) {
		return xy(((PGFlat) p).vector);
	}
}
