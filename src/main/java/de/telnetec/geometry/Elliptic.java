/*
 * Elliptic geometry built on the base class's cross-ratio distance; metric and inverse metric come
 * from the same arguments, and offset equals scale.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;

import unnamed.ColorScheme;
import unnamed.Kernel;

public class Elliptic extends Geometry {

	public Elliptic() {
		super();
		this.metric = new ColorScheme(1, 1, 1, 0, 0, 0);
		this.inverseMetric = new ColorScheme(1, 1, 1, 0, 0, 0);

		this.offset = new Complex(0, -0.5);
		this.scale = new Complex(0, -0.5);
	}

	public boolean distance(Kernel p, Kernel q, Complex res) {
		super.distance(p, q, res);
		// Folds the result into the range 0 to π/2: a base distance of 2.0 becomes π − 2 ≈ 1.14.
		if (res.real > Math.PI / 2) {
			res.real = Math.PI - res.real;
		}
		return true;
	}

	public String toString() {
		return "elliptic";
	}
}
