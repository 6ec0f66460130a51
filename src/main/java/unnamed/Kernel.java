package unnamed;

import de.telnetec.math.Complex;

/**
 * A complex homogeneous 3-vector: a point or a line of the complex projective plane, plus a
 * flag word that is not 0 while the vector is undefined (for example the meet of a line with
 * itself). Operations change the receiver and return it, so they can be chained.
 */
public class Kernel {

	/** Flag bit set when a computation had no defined result. */
	private static final int UNDEFINED = 1;

	/** Relative size below which a part counts as zero. */
	private static final double EPSILON = 1e-10;

	/** The line at infinity z = 0, as a line vector (0,0,1). */
	public static final Kernel lineAtInfinity = new Kernel(0, 0, 1);
	/** The point (0,0,1). */
	public static final Kernel ORIGIN = new Kernel(0, 0, 1);
	public static final Kernel UNIT_X = new Kernel(1, 0, 0);
	public static final Kernel UNIT_Y = new Kernel(0, 1, 0);
	public static final Kernel ZERO = new Kernel(0, 0, 0);
	/** Scratch vector shared by static helpers; it holds no fixed value. */
	public static final Kernel shared = new Kernel();

	private static final java.util.Random random = new java.util.Random();

	public double xRe, xIm, yRe, yIm, zRe, zIm;
	public int flags;

	public Kernel() {
	}

	public Kernel(double x, double y, double z) {
		set(x, y, z);
	}

	public Kernel(double xr, double xi, double yr, double yi, double zr, double zi) {
		set(xr, xi, yr, yi, zr, zi);
	}

	public Kernel(Complex x, Complex y, Complex z) {
		set(x.real, x.imag, y.real, y.imag, z.real, z.imag);
	}

	public Kernel assign(Kernel k) {
		xRe = k.xRe;
		xIm = k.xIm;
		yRe = k.yRe;
		yIm = k.yIm;
		zRe = k.zRe;
		zIm = k.zIm;
		flags = k.flags;
		return this;
	}

	/** Real coordinates; clears the flags. */
	public Kernel set(double x, double y, double z) {
		return set(x, 0, y, 0, z, 0);
	}

	public Kernel set(double xr, double xi, double yr, double yi, double zr, double zi) {
		xRe = xr;
		xIm = xi;
		yRe = yr;
		yIm = yi;
		zRe = zr;
		zIm = zi;
		flags = 0;
		return this;
	}

	/**
	 * Rescales the vector so that its z coordinate becomes w.
	 */
	public Kernel set(double w) {
		// Scales by w/z: for z = 2 and w = 1 the factor is 0.5 and z becomes 1. z = 0 gives NaN
		// coordinates.
		double n = zRe * zRe + zIm * zIm;
		return scale(w * zRe / n, -w * zIm / n);
	}

	public Kernel clear() {
		return set(0, 0, 0);
	}

	/** this = a x b: the line through two points or the meet of two lines. */
	public Kernel cross(Kernel a, Kernel b) {
		// All six parts go into locals before set, so a or b may be this; each part is a complex
		// product such as a.y*b.z - a.z*b.y.
		double xr = a.yRe * b.zRe - a.yIm * b.zIm - a.zRe * b.yRe + a.zIm * b.yIm;
		double xi = a.yRe * b.zIm + a.yIm * b.zRe - a.zRe * b.yIm - a.zIm * b.yRe;
		double yr = a.zRe * b.xRe - a.zIm * b.xIm - a.xRe * b.zRe + a.xIm * b.zIm;
		double yi = a.zRe * b.xIm + a.zIm * b.xRe - a.xRe * b.zIm - a.xIm * b.zRe;
		double zr = a.xRe * b.yRe - a.xIm * b.yIm - a.yRe * b.xRe + a.yIm * b.xIm;
		double zi = a.xRe * b.yIm + a.xIm * b.yRe - a.yRe * b.xIm - a.yIm * b.xRe;
		return set(xr, xi, yr, yi, zr, zi);
	}

	/** this = this x b; the flags are kept. */
	public Kernel crossWith(Kernel b) {
		// cross clears the flags through set, so they are saved and put back.
		int f = flags;
		cross(this, b);
		flags = f;
		return this;
	}

	/** this = M this; the flags are kept. */
	public Kernel multiply(ColorScheme m) {
		// Locals are needed because every row reads all the old coordinates.
		double xr = m.m00r * xRe - m.m00i * xIm + m.m01r * yRe - m.m01i * yIm + m.m02r * zRe - m.m02i * zIm;
		double xi = m.m00r * xIm + m.m00i * xRe + m.m01r * yIm + m.m01i * yRe + m.m02r * zIm + m.m02i * zRe;
		double yr = m.m10r * xRe - m.m10i * xIm + m.m11r * yRe - m.m11i * yIm + m.m12r * zRe - m.m12i * zIm;
		double yi = m.m10r * xIm + m.m10i * xRe + m.m11r * yIm + m.m11i * yRe + m.m12r * zIm + m.m12i * zRe;
		double zr = m.m20r * xRe - m.m20i * xIm + m.m21r * yRe - m.m21i * yIm + m.m22r * zRe - m.m22i * zIm;
		double zi = m.m20r * xIm + m.m20i * xRe + m.m21r * yIm + m.m21i * yRe + m.m22r * zIm + m.m22i * zRe;
		xRe = xr;
		xIm = xi;
		yRe = yr;
		yIm = yi;
		zRe = zr;
		zIm = zi;
		return this;
	}

	/** this = M v, for example the polar of a point v with respect to the conic M. */
	public Kernel setProduct(ColorScheme m, Kernel v) {
		// assign copies the flags of v; they are cleared afterwards.
		assign(v).multiply(m);
		flags = 0;
		return this;
	}

	public Kernel scale(double f) {
		xRe *= f;
		xIm *= f;
		yRe *= f;
		yIm *= f;
		zRe *= f;
		zIm *= f;
		return this;
	}

	/** Multiplies by the complex number re + i im. */
	public Kernel scale(double re, double im) {
		// r holds the new real part because the imaginary part still needs the old one.
		double r = xRe * re - xIm * im;
		xIm = xRe * im + xIm * re;
		xRe = r;
		r = yRe * re - yIm * im;
		yIm = yRe * im + yIm * re;
		yRe = r;
		r = zRe * re - zIm * im;
		zIm = zRe * im + zIm * re;
		zRe = r;
		return this;
	}

	public Kernel scale(Complex c) {
		return scale(c.real, c.imag);
	}

	public Kernel add(Kernel k) {
		xRe += k.xRe;
		xIm += k.xIm;
		yRe += k.yRe;
		yIm += k.yIm;
		zRe += k.zRe;
		zIm += k.zIm;
		return this;
	}

	public Kernel subtract(Kernel k) {
		xRe -= k.xRe;
		xIm -= k.xIm;
		yRe -= k.yRe;
		yIm -= k.yIm;
		zRe -= k.zRe;
		zIm -= k.zIm;
		return this;
	}

	/** Sum of the squared moduli of the three coordinates. */
	public double normSq() {
		return xRe * xRe + xIm * xIm + yRe * yRe + yIm * yIm + zRe * zRe + zIm * zIm;
	}

	/**
	 * Scales to unit length and turns the complex phase by the smallest angle that makes the
	 * largest coordinate real, so a real vector keeps its sign. A zero or non-finite vector is
	 * left as it is and marked undefined.
	 */
	public Kernel normalize() {
		double n = Math.sqrt(normSq());
		// !(n > 0) also catches NaN, which a plain n <= 0 would let through.
		if (!(n > 0) || Double.isInfinite(n)) {
			flags |= UNDEFINED;
			return this;
		}
		scale(1 / n);
		return turnReal();
	}

	/** Turns the phase so that the largest coordinate is real (see normalize). */
	private Kernel turnReal() {
		double r = xRe, i = xIm;
		// Strict > lets the earlier coordinate win a tie, x before y before z.
		if (yRe * yRe + yIm * yIm > r * r + i * i) {
			r = yRe;
			i = yIm;
		}
		if (zRe * zRe + zIm * zIm > r * r + i * i) {
			r = zRe;
			i = zIm;
		}
		// A real largest coordinate is left as it is, even if it is negative.
		if (i == 0)
			return this;
		double m = Math.sqrt(r * r + i * i);
		// Flipping (r, i) picks the turn under 90 degrees: -1+0.1i becomes about -1.005, real and
		// still negative.
		if (r < 0) {
			r = -r;
			i = -i;
		}
		// multiply by the conjugate phase of (r + i i), a turn of less than 90 degrees
		return scale(r / m, -i / m);
	}

	/**
	 * Removes what is only rounding noise: the phase is turned as in normalize and imaginary
	 * parts that are tiny compared with the vector are set to 0.
	 */
	public Kernel clean() {
		turnReal();
		// The limit is relative to the largest coordinate; for the zero vector it is 0, so only
		// exact zeros are cleared.
		double lim = 1e-8 * maxAbs();
		if (Math.abs(xIm) <= lim)
			xIm = 0;
		if (Math.abs(yIm) <= lim)
			yIm = 0;
		if (Math.abs(zIm) <= lim)
			zIm = 0;
		return this;
	}

	private double maxAbs() {
		return Math.sqrt(Math.max(xRe * xRe + xIm * xIm, Math.max(yRe * yRe + yIm * yIm, zRe * zRe + zIm * zIm)));
	}

	/** Divides by the z coordinate, so a finite point gets z = 1. */
	public Kernel dehomogenize() {
		// Multiplies by the conjugate of z over |z|^2, that is by 1/z. A point at infinity (z = 0)
		// gets NaN coordinates.
		double n = zRe * zRe + zIm * zIm;
		return scale(zRe / n, -zIm / n);
	}

	/**
	 * Sets the flag word, adding the undefined bit when the vector itself is zero or not finite.
	 * Returns true when the result is defined (no flag set).
	 */
	public boolean setFlags(int f) {
		flags = f;
		// The undefined bit is added even when f is 0.
		if (!isFiniteNonZero())
			flags |= UNDEFINED;
		return flags == 0;
	}

	private boolean isFiniteNonZero() {
		double n = normSq();
		// A length below 1e-12 counts as zero.
		return n > 1e-24 && !Double.isInfinite(n) && !Double.isNaN(n);
	}

	/** A vector is defined when no flag is set and it is a finite non-zero vector. */
	public boolean isDefined() {
		return flags == 0 && isFiniteNonZero();
	}

	public boolean isZero() {
		// This bound (length 1e-10) is larger than the one in isDefined, so a vector can be
		// defined and still count as zero here.
		return normSq() <= EPSILON * EPSILON;
	}

	/** True for a point whose z coordinate is 0 compared with its size. */
	public boolean isAtInfinity() {
		// Relative test: |z| <= 1e-10 |v|. The zero vector passes it.
		return zRe * zRe + zIm * zIm <= EPSILON * EPSILON * normSq();
	}

	/** True when all coordinates are finite and their imaginary parts are negligible. */
	public boolean isReal() {
		double m = maxAbs();
		// A zero, NaN or infinite vector is never real.
		if (!(m > 0) || Double.isInfinite(m))
			return false;
		double lim = 1e-8 * m;
		return Math.abs(xIm) <= lim && Math.abs(yIm) <= lim && Math.abs(zIm) <= lim;
	}

	/**
	 * True when y dominates x. For a line this means it runs closer to horizontal, so it is best
	 * cut with the left and right borders.
	 */
	public boolean isSteep() {
		// Strict >, so a line with |x| = |y| is not steep.
		return yRe * yRe + yIm * yIm > xRe * xRe + xIm * xIm;
	}

	/**
	 * Distance of the directions of the two vectors, |a x b| / (|a| |b|): 0 for the same point,
	 * whatever the scale; small values grow with the distance of nearby points.
	 */
	public double distance(Kernel k) {
		double xr = yRe * k.zRe - yIm * k.zIm - zRe * k.yRe + zIm * k.yIm;
		double xi = yRe * k.zIm + yIm * k.zRe - zRe * k.yIm - zIm * k.yRe;
		double yr = zRe * k.xRe - zIm * k.xIm - xRe * k.zRe + xIm * k.zIm;
		double yi = zRe * k.xIm + zIm * k.xRe - xRe * k.zIm - xIm * k.zRe;
		double zr = xRe * k.yRe - xIm * k.yIm - yRe * k.xRe + yIm * k.xIm;
		double zi = xRe * k.yIm + xIm * k.yRe - yRe * k.xIm - yIm * k.xRe;
		double c = xr * xr + xi * xi + yr * yr + yi * yi + zr * zr + zi * zi;
		// A zero vector on either side gives 0/0, that is NaN.
		return Math.sqrt(c / (normSq() * k.normSq()));
	}

	/** True for a Kernel that stands for the same point (or line) with the same flags. */
	public boolean sameAs(Object o) {
		if (!(o instanceof Kernel))
			return false;
		Kernel k = (Kernel) o;
		if (k.flags != flags)
			return false;
		// A zero vector has no direction: two zeros are the same, a zero and a non-zero are not.
		if (isZero() || k.isZero())
			return isZero() && k.isZero();
		return distance(k) < 1e-9;
	}

	/** this = the centre of the conic, its pole of the line at infinity. */
	public Kernel centerOf(ColorScheme c) {
		// third column of the adjugate
		double xr = c.m01r * c.m12r - c.m01i * c.m12i - c.m02r * c.m11r + c.m02i * c.m11i;
		double xi = c.m01r * c.m12i + c.m01i * c.m12r - c.m02r * c.m11i - c.m02i * c.m11r;
		double yr = c.m02r * c.m10r - c.m02i * c.m10i - c.m00r * c.m12r + c.m00i * c.m12i;
		double yi = c.m02r * c.m10i + c.m02i * c.m10r - c.m00r * c.m12i - c.m00i * c.m12r;
		double zr = c.m00r * c.m11r - c.m00i * c.m11i - c.m01r * c.m10r + c.m01i * c.m10i;
		double zi = c.m00r * c.m11i + c.m00i * c.m11r - c.m01r * c.m10i - c.m01i * c.m10r;
		// z is the determinant of the upper-left 2x2 block; it is 0 for a parabola, which puts the
		// centre at infinity.
		return set(xr, xi, yr, yi, zr, zi);
	}

	/**
	 * this = a vector v with M v = 0 for a singular matrix M: the longest cross product of two of
	 * its rows.
	 */
	public Kernel setNullVector(ColorScheme m) {
		Kernel r0 = new Kernel(m.m00r, m.m00i, m.m01r, m.m01i, m.m02r, m.m02i);
		Kernel r1 = new Kernel(m.m10r, m.m10i, m.m11r, m.m11i, m.m12r, m.m12i);
		Kernel r2 = new Kernel(m.m20r, m.m20i, m.m21r, m.m21i, m.m22r, m.m22i);
		// Two rows may be dependent and give a zero product; for rank 2 at least one pair does
		// not. For rank 1 all three products, and so the result, are zero.
		Kernel best = new Kernel().cross(r0, r1);
		Kernel k = new Kernel().cross(r0, r2);
		if (k.normSq() > best.normSq())
			best = k;
		k = new Kernel().cross(r1, r2);
		if (k.normSq() > best.normSq())
			best = k;
		return assign(best);
	}

	/** this = the last row of M, (m20, m21, m22). */
	public Kernel setFromMatrix(ColorScheme m) {
		return set(m.m20r, m.m20i, m.m21r, m.m21i, m.m22r, m.m22i);
	}

	/** this = a + t (b - a) */
	public Kernel setInterpolated(Kernel a, Kernel b, Complex t) {
		// The parts of a are saved first because assign(b) would overwrite them when a is this.
		double ar = a.xRe, ai = a.xIm, br = a.yRe, bi = a.yIm, cr = a.zRe, ci = a.zIm;
		assign(b).subtract(new Kernel(ar, ai, br, bi, cr, ci)).scale(t);
		xRe += ar;
		xIm += ai;
		yRe += br;
		yIm += bi;
		zRe += cr;
		zIm += ci;
		flags = 0;
		return this;
	}

	/** this = a + t (b - a) for a real t */
	public Kernel setInterpolated(Kernel a, Kernel b, double t) {
		// All arguments are read before set writes, so a or b may be this; set clears the flags.
		return set(a.xRe + t * (b.xRe - a.xRe), a.xIm + t * (b.xIm - a.xIm), a.yRe + t * (b.yRe - a.yRe),
				a.yIm + t * (b.yIm - a.yIm), a.zRe + t * (b.zRe - a.zRe), a.zIm + t * (b.zIm - a.zIm));
	}

	/** A random real vector; every call gives a new one. */
	public Kernel randomize() {
		// Each coordinate lies in [-1, 1).
		return set(2 * random.nextDouble() - 1, 2 * random.nextDouble() - 1, 2 * random.nextDouble() - 1);
	}

	/** A random point on the line l. */
	public Kernel setPointOnLine(Kernel l) {
		Kernel r = new Kernel().randomize();
		// If r is the vector l itself up to scale, the product is zero and normalize marks the
		// point undefined.
		return cross(l, r).normalize();
	}

	/**
	 * A random point on the conic c: it meets a line of random direction through the centre of
	 * c, so the point is real for a real ellipse or circle.
	 */
	public Kernel setPointOnConic(ColorScheme c) {
		Kernel m = new Kernel().centerOf(c);
		// A zero centre is replaced by a random point for the line to pass through.
		if (m.isZero())
			m.randomize();
		double a = 2 * Math.PI * random.nextDouble();
		// The line through m and the point at infinity in direction a.
		Kernel l = new Kernel().cross(m, new Kernel(Math.cos(a), Math.sin(a), 0));
		Kernel other = new Kernel();
		// other takes the second intersection and is discarded; which of the two lands in this is
		// up to intersectLine.
		c.intersectLine(l, this, other);
		return this;
	}

	/** Moves the vector by a random real offset of relative size eps. */
	public Kernel perturb(double eps) {
		double n = Math.sqrt(normSq());
		Kernel r = new Kernel().randomize().normalize();
		// The offset has length eps times the length of this, so the zero vector is left
		// unchanged.
		r.scale(eps * n);
		return add(r);
	}

	/**
	 * Returns whichever of a and b lies nearest to this point (the argument itself, not a copy).
	 * A candidate that is not real counts as farther by tol.
	 */
	public Kernel nearest(Kernel a, Kernel b, double tol) {
		return nearest(a, b, null, null, tol);
	}

	/** As nearest(a, b, tol) with four candidates; null candidates are skipped. */
	public Kernel nearest(Kernel a, Kernel b, Kernel c, Kernel d, double tol) {
		Kernel[] k = new Kernel[] { a, b, c, d };
		Kernel best = null;
		double bestDist = 0;
		for (int i = 0; i < k.length; i++) {
			if (k[i] == null)
				continue;
			double dist = distance(k[i]);
			if (Double.isNaN(dist))
				dist = Double.MAX_VALUE;
			if (!k[i].isReal())
				dist += tol;
			// Strict < keeps the earlier candidate on a tie; with all candidates null the result
			// is null.
			if (best == null || dist < bestDist) {
				best = k[i];
				bestDist = dist;
			}
		}
		return best;
	}

	/**
	 * The two points where the line through the centre of the circle and this point meets the
	 * circle.
	 */
	public void projectOnto(ColorScheme circle, Kernel a, Kernel b) {
		Kernel l = new Kernel().centerOf(circle);
		// cross computes into locals, so l may be both receiver and argument.
		l.cross(l, this);
		circle.intersectLine(l, a, b);
	}

	public Complex[] toComplexArray() {
		return new Complex[] { new Complex(xRe, xIm), new Complex(yRe, yIm), new Complex(zRe, zIm) };
	}

	/**
	 * The three coordinates as [x,y,z], each written re+i*im (see Complex.toString), for example
	 * [1.0+i*0.0,2.5+i*0.0,1.0+i*0.0]. The construction files hold this form.
	 */
	public String toString() {
		return "[" + Complex.format(xRe, xIm) + "," + Complex.format(yRe, yIm) + ","
				+ Complex.format(zRe, zIm) + "]";
	}
}
