package de.telnetec.math;

import java.text.DecimalFormat;

import unnamed.ColorScheme;
import unnamed.Kernel;

/**
 * A mutable complex number. The operations change the receiver and return it, so they can be
 * chained; script arguments arrive as Complex and mostly only real is read.
 */
public class Complex {

	/** Values below this modulus count as zero. */
	private static final double EPSILON = 1e-8;

	/**
	 * A shared instance: since every operation writes its receiver, use it only as an argument,
	 * never as a receiver.
	 */
	public static final Complex ZERO = new Complex(0, 0);
	public static final Complex ONE = new Complex(1, 0);

	public double real;
	public double imag;

	public Complex() {
	}

	public Complex(double r) {
		real = r;
	}

	public Complex(double r, double i) {
		real = r;
		imag = i;
	}

	public Complex assign(Complex c) {
		real = c.real;
		imag = c.imag;
		return this;
	}

	public Complex assign(double r, double i) {
		real = r;
		imag = i;
		return this;
	}

	public Complex setReal(double r) {
		real = r;
		imag = 0;
		return this;
	}

	public Complex add(Complex c) {
		real += c.real;
		imag += c.imag;
		return this;
	}

	public Complex subtract(Complex c) {
		real -= c.real;
		imag -= c.imag;
		return this;
	}

	public Complex multiply(Complex c) {
		// The new real part waits in r because the next line still needs the old real and imag;
		// this also keeps z.multiply(z) right.
		double r = real * c.real - imag * c.imag;
		imag = real * c.imag + imag * c.real;
		real = r;
		return this;
	}

	public Complex divide(Complex c) {
		// Example: (1 + 2i) / (1 + i) gives n = 2, real 3 / 2 = 1.5 and imag 1 / 2 = 0.5. A zero
		// divisor makes n zero, so the parts come out NaN or infinite.
		double n = c.real * c.real + c.imag * c.imag;
		double r = (real * c.real + imag * c.imag) / n;
		imag = (imag * c.real - real * c.imag) / n;
		real = r;
		return this;
	}

	public Complex scale(double f) {
		real *= f;
		imag *= f;
		return this;
	}

	public Complex negate() {
		real = -real;
		imag = -imag;
		return this;
	}

	/**
	 * Principal square root, with the result in the right half plane.
	 */
	public Complex sqrt() {
		// Example: 3 + 4i gives m = 5, r = 2, i = 1. A negative real with imag 0, such as -4,
		// gives +2i.
		double m = Math.sqrt(real * real + imag * imag);
		double r = Math.sqrt((m + real) / 2);
		double i = Math.sqrt((m - real) / 2);
		if (imag < 0)
			i = -i;
		real = r;
		imag = i;
		return this;
	}

	/** this = e^z */
	public Complex exp(Complex z) {
		// z is read into locals before a part is written, so z may be this.
		double e = Math.exp(z.real);
		double i = z.imag;
		real = e * Math.cos(i);
		imag = e * Math.sin(i);
		return this;
	}

	/**
	 * this = ln z with the imaginary part in [0, 2 pi), so that an elliptic distance or an angle
	 * (-i/2 times the log of a cross ratio) comes out in [0, pi).
	 */
	public Complex log(Complex z) {
		// Example: ln(-i) has atan2 = -pi/2, shifted to 3 pi/2. A zero z gives a real part of
		// minus infinity.
		double r = Math.log(Math.sqrt(z.real * z.real + z.imag * z.imag));
		imag = Math.atan2(z.imag, z.real);
		if (imag < 0)
			imag += 2 * Math.PI;
		real = r;
		return this;
	}

	/** this = cos z */
	public Complex assignCos(Complex z) {
		// Both parts of z are read before either part of this is written, so z may be this.
		double r = Math.cos(z.real) * cosh(z.imag);
		imag = -Math.sin(z.real) * sinh(z.imag);
		real = r;
		return this;
	}

	/** this = sin z */
	public Complex assignSin(Complex z) {
		double r = Math.sin(z.real) * cosh(z.imag);
		imag = Math.cos(z.real) * sinh(z.imag);
		real = r;
		return this;
	}

	private static double cosh(double x) {
		return (Math.exp(x) + Math.exp(-x)) / 2;
	}

	private static double sinh(double x) {
		return (Math.exp(x) - Math.exp(-x)) / 2;
	}

	/**
	 * this = det(a, b, c), the determinant of the three vectors taken as rows.
	 */
	public Complex det(Kernel a, Kernel b, Kernel c) {
		// b x c, then dotted with a
		double xr = b.yRe * c.zRe - b.yIm * c.zIm - b.zRe * c.yRe + b.zIm * c.yIm;
		// Each pair xr/xi, yr/yi, zr/zi is one coordinate of b x c, with its complex products
		// written out.
		double xi = b.yRe * c.zIm + b.yIm * c.zRe - b.zRe * c.yIm - b.zIm * c.yRe;
		double yr = b.zRe * c.xRe - b.zIm * c.xIm - b.xRe * c.zRe + b.xIm * c.zIm;
		double yi = b.zRe * c.xIm + b.zIm * c.xRe - b.xRe * c.zIm - b.xIm * c.zRe;
		double zr = b.xRe * c.yRe - b.xIm * c.yIm - b.yRe * c.xRe + b.yIm * c.xIm;
		double zi = b.xRe * c.yIm + b.xIm * c.yRe - b.yRe * c.xIm - b.yIm * c.xRe;
		real = a.xRe * xr - a.xIm * xi + a.yRe * yr - a.yIm * yi + a.zRe * zr - a.zIm * zi;
		imag = a.xRe * xi + a.xIm * xr + a.yRe * yi + a.yIm * yr + a.zRe * zi + a.zIm * zr;
		return this;
	}

	/**
	 * this = a . b, the bilinear product (no conjugation), zero when a point lies on a line.
	 */
	public Complex dot(Kernel a, Kernel b) {
		// Without conjugation a nonzero vector can be orthogonal to itself: (1, i, 0) . (1, i, 0)
		// = 1 + i^2 = 0.
		real = a.xRe * b.xRe - a.xIm * b.xIm + a.yRe * b.yRe - a.yIm * b.yIm + a.zRe * b.zRe
				- a.zIm * b.zIm;
		imag = a.xRe * b.xIm + a.xIm * b.xRe + a.yRe * b.yIm + a.yIm * b.yRe + a.zRe * b.zIm
				+ a.zIm * b.zRe;
		return this;
	}

	/**
	 * this = v^T M v, the value of the conic M at v; zero when the point lies on the conic.
	 */
	public Complex dot(ColorScheme m, Kernel v) {
		// M v
		double ar = m.m00r * v.xRe - m.m00i * v.xIm + m.m01r * v.yRe - m.m01i * v.yIm + m.m02r * v.zRe
				- m.m02i * v.zIm;
		double ai = m.m00r * v.xIm + m.m00i * v.xRe + m.m01r * v.yIm + m.m01i * v.yRe + m.m02r * v.zIm
				+ m.m02i * v.zRe;
		double br = m.m10r * v.xRe - m.m10i * v.xIm + m.m11r * v.yRe - m.m11i * v.yIm + m.m12r * v.zRe
				- m.m12i * v.zIm;
		double bi = m.m10r * v.xIm + m.m10i * v.xRe + m.m11r * v.yIm + m.m11i * v.yRe + m.m12r * v.zIm
				+ m.m12i * v.zRe;
		double cr = m.m20r * v.xRe - m.m20i * v.xIm + m.m21r * v.yRe - m.m21i * v.yIm + m.m22r * v.zRe
				- m.m22i * v.zIm;
		double ci = m.m20r * v.xIm + m.m20i * v.xRe + m.m21r * v.yIm + m.m21i * v.yRe + m.m22r * v.zIm
				+ m.m22i * v.zRe;
		// Every entry of M is read, so M need not be symmetric.
		real = v.xRe * ar - v.xIm * ai + v.yRe * br - v.yIm * bi + v.zRe * cr - v.zIm * ci;
		imag = v.xRe * ai + v.xIm * ar + v.yRe * bi + v.yIm * br + v.zRe * ci + v.zIm * cr;
		return this;
	}

	/** this = det M */
	public Complex setDeterminant(ColorScheme m) {
		// expansion along the first row
		double ar = m.m11r * m.m22r - m.m11i * m.m22i - m.m12r * m.m21r + m.m12i * m.m21i;
		double ai = m.m11r * m.m22i + m.m11i * m.m22r - m.m12r * m.m21i - m.m12i * m.m21r;
		double br = m.m12r * m.m20r - m.m12i * m.m20i - m.m10r * m.m22r + m.m10i * m.m22i;
		double bi = m.m12r * m.m20i + m.m12i * m.m20r - m.m10r * m.m22i - m.m10i * m.m22r;
		double cr = m.m10r * m.m21r - m.m10i * m.m21i - m.m11r * m.m20r + m.m11i * m.m20i;
		double ci = m.m10r * m.m21i + m.m10i * m.m21r - m.m11r * m.m20i - m.m11i * m.m20r;
		real = m.m00r * ar - m.m00i * ai + m.m01r * br - m.m01i * bi + m.m02r * cr - m.m02i * ci;
		imag = m.m00r * ai + m.m00i * ar + m.m01r * bi + m.m01i * br + m.m02r * ci + m.m02i * cr;
		return this;
	}

	/** True when the modulus is below EPSILON. */
	public boolean isZero() {
		// Compares squares to avoid the root: EPSILON^2 = 1e-16.
		return real * real + imag * imag < EPSILON * EPSILON;
	}

	public double abs() {
		return Math.sqrt(real * real + imag * imag);
	}

	public double normSquared() {
		return real * real + imag * imag;
	}

	/**
	 * Brings a measured value into its shown form: a negative real part is negated and an
	 * imaginary part that is only rounding noise is dropped.
	 */
	public Complex normalize() {
		// Negating both parts multiplies by -1, e.g. -2 + 0.001i becomes 2 - 0.001i.
		if (real < 0) {
			real = -real;
			imag = -imag;
		}
		// The bound is relative to large real parts: with real 1000, an imag of 1e-6 is below 1e-5
		// and is dropped.
		if (Math.abs(imag) < EPSILON * Math.max(1, Math.abs(real)))
			imag = 0;
		return this;
	}

	/**
	 * True when the lines (or points) a and b are the same: their vectors are proportional. The
	 * metric m of the space only decides whether the vectors count as defined at all.
	 */
	public static boolean isSame(Kernel a, Kernel b, ColorScheme m) {
		if (!a.isDefined() || !b.isDefined() || !m.isDefined())
			return false;
		return a.distance(b) < EPSILON;
	}

	/**
	 * (o1 + J o2) = (a1 + J a2) - (b1 + J b2), for numbers written with a second imaginary unit J.
	 */
	public static void subPair(Complex a1, Complex a2, Complex b1, Complex b2, Complex o1, Complex o2) {
		// All results are computed before o1 and o2 are written, so the outputs may be the same
		// objects as the inputs.
		double r1 = a1.real - b1.real, i1 = a1.imag - b1.imag;
		double r2 = a2.real - b2.real, i2 = a2.imag - b2.imag;
		o1.assign(r1, i1);
		o2.assign(r2, i2);
	}

	/**
	 * (o1 + J o2) = (a1 + J a2) (b1 + J b2), with J^2 = -1.
	 */
	public static void mulPair(Complex a1, Complex a2, Complex b1, Complex b2, Complex o1, Complex o2) {
		// Example: J times J, with a2 = b2 = 1 and the rest 0, gives r1 = -1. The outputs may
		// again alias the inputs.
		double r1 = a1.real * b1.real - a1.imag * b1.imag - a2.real * b2.real + a2.imag * b2.imag;
		double i1 = a1.real * b1.imag + a1.imag * b1.real - a2.real * b2.imag - a2.imag * b2.real;
		double r2 = a1.real * b2.real - a1.imag * b2.imag + a2.real * b1.real - a2.imag * b1.imag;
		double i2 = a1.real * b2.imag + a1.imag * b2.real + a2.real * b1.imag + a2.imag * b1.real;
		o1.assign(r1, i1);
		o2.assign(r2, i2);
	}

	private static final DecimalFormat displayFormat = new DecimalFormat("0.00");

	/**
	 * Short form for the screen: two decimals, the imaginary part only when it is not zero.
	 */
	public String toDisplayString() {
		if (Double.isNaN(real) || Double.isNaN(imag))
			return "NaN";
		String s = displayFormat.format(real);
		// An exact test: only a normalized value has its noise already set to 0. Example: 1.234 -
		// 0.5i shows as "1.23 - 0.50 i"; the decimal separator follows the default locale.
		if (imag != 0)
			s += (imag < 0 ? " - " : " + ") + displayFormat.format(Math.abs(imag)) + " i";
		return s;
	}

	/**
	 * Plain numeric form re+i*im (re-i*im for a negative imaginary part), as the construction
	 * files hold it.
	 */
	public String toString() {
		return format(real, imag);
	}

	/** The form of toString for a number given by its parts. */
	public static String format(double r, double i) {
		// Example: format(1.5, -2) gives "1.5-i*2.0".
		if (i < 0)
			return r + "-i*" + (-i);
		return r + "+i*" + i;
	}
}
