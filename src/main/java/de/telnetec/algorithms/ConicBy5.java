package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

import unnamed.ColorScheme;
import unnamed.Kernel;

/**
 * The conic through five points.
 */
public class ConicBy5 extends Algorithm {

	public ColorScheme conic;

	public void update() {
		// The inputs are read on every update, so there must be exactly five points at inputs 0 to
		// 4.
		Kernel[] p = new Kernel[5];
		int flags = 0;
		for (int i = 0; i < 5; i++) {
			p[i] = ((PGPoint) inputs[i]).vector;
			flags |= p[i].flags;
		}
		conicThrough(p[0], p[1], p[2], p[3], p[4], conic);
		// The OR keeps any flags already on the conic and adds those of the five points.
		conic.matrixFlags |= flags;
		conic.normalize();
	}

	/**
	 * res = the conic through a, b, c, d and e: the member through e of the pencil spanned by the
	 * line pairs ab, cd and ac, bd, which both pass through a, b, c and d.
	 */
	public static void conicThrough(Kernel a, Kernel b, Kernel c, Kernel d, Kernel e,
		ColorScheme res) {
		// Each line pair is the outer product of its two lines. It is symmetrized because an outer
		// product of two different lines is not symmetric.
		ColorScheme first = new ColorScheme().assignOuter(new Kernel().cross(a, b),
			new Kernel().cross(c, d)).symmetrize();
		ColorScheme second = new ColorScheme().assignOuter(new Kernel().cross(a, c),
			new Kernel().cross(b, d)).symmetrize();
		res.combine(first, second, e);
	}

	public PGElement[] createElements() {
		// conic is the output's own data, so update writes straight into the element.
		outputs = new PGElement[] { new PGConic() };
		conic = ((PGConic) outputs[0]).conicData;
		outputs[0].algorithm = this;
		return outputs;
	}

	/**
	 * The conic passes through all five points.
	 */
	public void addDependencies(Vector depv, PGElement parent) {
		for (int i = 0; i < 5; i++)
			addDependency(depv, inputs[i], outputs[0]);
	}
}
