package de.telnetec.geometry;

import de.telnetec.math.Complex;

import unnamed.ColorScheme;
import unnamed.Kernel;

/**
 * Cayley-Klein geometry whose absolute is the unit circle x^2 + y^2 = z^2; the points inside it
 * form the hyperbolic plane of the Klein model.
 */
public class Hyperbolic extends Geometry {

	public Hyperbolic() {
		super();
		// x^2 + y^2 - z^2. A diagonal of 1, 1, -1 is its own inverse, so both matrices are equal.
		this.metric = new ColorScheme(1, 1, -1, 0, 0, 0);
		this.inverseMetric = new ColorScheme(1, 1, -1, 0, 0, 0);

		this.offset = new Complex(0.5, 0);
		this.scale = new Complex(0, -0.5);
	}

	/**
	 * The sign of the logarithm depends on the order of the two absolute points, so the distance
	 * is made non-negative.
	 */
	public boolean distance(Kernel p, Kernel q, Complex res) {
		super.distance(p, q, res);
		// Only the real part's sign is changed. The imaginary part stays as the base call set it.
		if (res.real < 0) {
			res.real = -res.real;
		}
		// The base call's result is ignored, so this always reports a distance.
		return true;
	}

	public String toString() {
		return "hyperbolic";
	}
}
