package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

/**
 * A Moebius transformation z -> (a z + b) / (c z + d) of the plane, with z = x + J y. Each
 * coefficient is a pair of complex numbers (first + J second): matrix holds the first parts and
 * dualMatrix the second parts, a b / c d in the upper left block. Status -1 marks a map that
 * reverses orientation: the image is conjugated (y negated), as for an inversion in a circle.
 */
public class MoebiusTransformation extends PGElement {
	public ColorScheme matrix = new ColorScheme();
	public ColorScheme dualMatrix = new ColorScheme();

	public int status = 1;

	private Kernel image = new Kernel();
	private Complex n1 = new Complex(), n2 = new Complex();
	private Complex d1 = new Complex(), d2 = new Complex();
	private Complex t1 = new Complex(), t2 = new Complex();
	private Complex x = new Complex(), y = new Complex(), z = new Complex();

	public void setStatus(int s) {
		status = s;
	}

	/**
	 * The image of the point p, in a Kernel that the next call reuses.
	 */
	public Kernel apply(Kernel p) {
		// x, y and z are fields that combine reads, so they have to be loaded before either
		// combine.
		x.assign(p.xRe, p.xIm);
		y.assign(p.yRe, p.yIm);
		z.assign(p.zRe, p.zIm);
		// numerator a (x + J y) + b z and denominator c (x + J y) + d z
		combine(matrix.m00r, matrix.m00i, dualMatrix.m00r, dualMatrix.m00i, matrix.m01r,
				matrix.m01i, dualMatrix.m01r, dualMatrix.m01i, n1, n2);
		combine(matrix.m10r, matrix.m10i, dualMatrix.m10r, dualMatrix.m10i, matrix.m11r,
				matrix.m11i, dualMatrix.m11r, dualMatrix.m11i, d1, d2);
		// the quotient times (d1 - J d2) / (d1 - J d2): the J part leaves the denominator
		t1.assign(d2).negate();
		// (n1 + J n2) times (d1 - J d2), as the pair x, y.
		Complex.mulPair(n1, n2, d1, t1, x, y);
		// z = d1² + d2², the real product (d1 + J d2)(d1 - J d2), which is now the only divisor.
		z.assign(d1).multiply(d1).add(t1.assign(d2).multiply(d2));
		// Applied after the division, so only the finished image is conjugated.
		if (status == -1)
			y.negate();
		image.set(x.real, x.imag, y.real, y.imag, z.real, z.imag);
		return image;
	}

	/**
	 * o = (ar + J aj) (x + J y) + (br + J bj) z
	 */
	private void combine(double ar, double ai, double ajr, double aji, double br, double bi,
			double bjr, double bji, Complex o1, Complex o2) {
		Complex.mulPair(new Complex(ar, ai), new Complex(ajr, aji), x, y, o1, o2);
		o1.add(new Complex(br, bi).multiply(z));
		o2.add(new Complex(bjr, bji).multiply(z));
	}
}
