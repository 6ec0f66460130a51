package unnamed;

import de.telnetec.math.Complex;

/**
 * A complex 3x3 matrix (the name misleads): a conic, a metric, a projective map or their
 * adjoints. mRCr and mRCi are the real and imaginary parts of the entry in row R, column C;
 * a point v is mapped as M v. Operations change the receiver and return it.
 */
public class ColorScheme {

	/** Flag bit set when a computation had no defined result. */
	private static final int UNDEFINED = 1;

	/**
	 * The unit conic x^2 + y^2 + z^2 and the identity map; shared, so copy it before any
	 * operation, as operations change the receiver.
	 */
	public static final ColorScheme IDENTITY = new ColorScheme(1, 1, 1, 0, 0, 0);

	public double m00r, m00i, m01r, m01i, m02r, m02i;
	public double m10r, m10i, m11r, m11i, m12r, m12i;
	public double m20r, m20i, m21r, m21i, m22r, m22i;
	/**
	 * Only the UNDEFINED bit is used here; operations combine flags with OR.
	 */
	public int matrixFlags;

	public ColorScheme() {
	}

	/**
	 * The real symmetric matrix of the conic a x^2 + b y^2 + c z^2 + 2d xy + 2e xz + 2f yz.
	 */
	public ColorScheme(double a, double b, double c, double d, double e, double f) {
		m00r = a;
		m11r = b;
		m22r = c;
		// The off-diagonal entries hold the halved cross terms, so v^T M v gives the conic's
		// equation.
		m01r = m10r = d;
		m02r = m20r = e;
		m12r = m21r = f;
	}

	// The helpers below work on arrays of 18 doubles: entry (r, c) has its real part at
	// 2 (3r + c) and its imaginary part right after it.

	private double[] get() {
		// A fresh array on each call, so the helpers may change it.
		return new double[] { m00r, m00i, m01r, m01i, m02r, m02i, m10r, m10i, m11r, m11i, m12r, m12i,
				m20r, m20i, m21r, m21i, m22r, m22i };
	}

	private ColorScheme put(double[] a) {
		m00r = a[0];
		m00i = a[1];
		m01r = a[2];
		m01i = a[3];
		m02r = a[4];
		m02i = a[5];
		m10r = a[6];
		m10i = a[7];
		m11r = a[8];
		m11i = a[9];
		m12r = a[10];
		m12i = a[11];
		m20r = a[12];
		m20i = a[13];
		m21r = a[14];
		m21i = a[15];
		m22r = a[16];
		m22i = a[17];
		return this;
	}

	/** a b */
	private static double[] product(double[] a, double[] b) {
		double[] p = new double[18];
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++) {
				double sr = 0, si = 0;
				for (int k = 0; k < 3; k++) {
					int i = 2 * (3 * r + k), j = 2 * (3 * k + c);
					// (a + bi)(c + di) = (ac - bd) + (ad + bc)i
					sr += a[i] * b[j] - a[i + 1] * b[j + 1];
					si += a[i] * b[j + 1] + a[i + 1] * b[j];
				}
				p[2 * (3 * r + c)] = sr;
				p[2 * (3 * r + c) + 1] = si;
			}
		return p;
	}

	/** The cofactor matrix of a: entry (r, c) is the signed minor of a without row r, column c. */
	private static double[] cofactors(double[] a) {
		double[] p = new double[18];
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++) {
				// With r = 0 and c = 0: rows 1, 2 and columns 1, 2 give m11 m22 - m12 m21.
				int r1 = (r + 1) % 3, r2 = (r + 2) % 3, c1 = (c + 1) % 3, c2 = (c + 2) % 3;
				int i = 2 * (3 * r1 + c1), j = 2 * (3 * r2 + c2), k = 2 * (3 * r1 + c2), l = 2 * (3 * r2 + c1);
				// cyclic order makes the sign come out right
				p[2 * (3 * r + c)] = a[i] * a[j] - a[i + 1] * a[j + 1] - a[k] * a[l] + a[k + 1] * a[l + 1];
				p[2 * (3 * r + c) + 1] = a[i] * a[j + 1] + a[i + 1] * a[j] - a[k] * a[l + 1] - a[k + 1] * a[l];
			}
		return p;
	}

	/** The cross-product matrix [v]x, with [v]x w = v x w. */
	private static double[] crossMatrix(Kernel v) {
		// Row-major: rows (0, -z, y), (z, 0, -x), (-y, x, 0).
		return new double[] { 0, 0, -v.zRe, -v.zIm, v.yRe, v.yIm, v.zRe, v.zIm, 0, 0, -v.xRe, -v.xIm,
				-v.yRe, -v.yIm, v.xRe, v.xIm, 0, 0 };
	}

	private static double maxAbs(double[] a) {
		double m = 0;
		for (int i = 0; i < 18; i += 2)
			m = Math.max(m, a[i] * a[i] + a[i + 1] * a[i + 1]);
		return Math.sqrt(m);
	}

	public ColorScheme assign(ColorScheme m) {
		// The flags are copied too, so an undefined matrix stays undefined.
		matrixFlags = m.matrixFlags;
		return put(m.get());
	}

	/** Row by row: a b c / d e f / g h i. */
	public ColorScheme assign(Complex a, Complex b, Complex c, Complex d, Complex e, Complex f, Complex g,
			Complex h, Complex i) {
		matrixFlags = 0;
		return put(new double[] { a.real, a.imag, b.real, b.imag, c.real, c.imag, d.real, d.imag, e.real,
				e.imag, f.real, f.imag, g.real, g.imag, h.real, h.imag, i.real, i.imag });
	}

	/** The three vectors become the rows. */
	public ColorScheme assignRows(Kernel a, Kernel b, Kernel c) {
		matrixFlags = 0;
		return put(new double[] { a.xRe, a.xIm, a.yRe, a.yIm, a.zRe, a.zIm, b.xRe, b.xIm, b.yRe, b.yIm,
				b.zRe, b.zIm, c.xRe, c.xIm, c.yRe, c.yIm, c.zRe, c.zIm });
	}

	/** this = a b^T; for two lines it is a (not symmetric) matrix of the line pair. */
	public ColorScheme assignOuter(Kernel a, Kernel b) {
		double[] u = new double[] { a.xRe, a.xIm, a.yRe, a.yIm, a.zRe, a.zIm };
		double[] v = new double[] { b.xRe, b.xIm, b.yRe, b.yIm, b.zRe, b.zIm };
		double[] p = new double[18];
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++) {
				p[2 * (3 * r + c)] = u[2 * r] * v[2 * c] - u[2 * r + 1] * v[2 * c + 1];
				p[2 * (3 * r + c) + 1] = u[2 * r] * v[2 * c + 1] + u[2 * r + 1] * v[2 * c];
			}
		matrixFlags = 0;
		return put(p);
	}

	/** this = [v]x, the matrix of the cross product with v. */
	public ColorScheme setCrossMatrix(Kernel v) {
		matrixFlags = 0;
		return put(crossMatrix(v));
	}

	public ColorScheme add(ColorScheme m) {
		double[] a = get(), b = m.get();
		for (int i = 0; i < 18; i++)
			a[i] += b[i];
		return put(a);
	}

	/** Multiplies by the complex number re + i im. */
	public ColorScheme scale(double re, double im) {
		double[] a = get();
		for (int i = 0; i < 18; i += 2) {
			double r = a[i] * re - a[i + 1] * im;
			a[i + 1] = a[i] * im + a[i + 1] * re;
			a[i] = r;
		}
		return put(a);
	}

	public ColorScheme scale(Complex c) {
		return scale(c.real, c.imag);
	}

	/**
	 * Scales to unit size (largest entry of modulus 1) and turns the phase by the smallest angle
	 * that makes the largest entry real, so a real matrix keeps its sign.
	 */
	public ColorScheme normalize() {
		double[] a = get();
		int k = 0;
		// k is the index of the entry of largest modulus; on a tie the first one wins.
		for (int i = 2; i < 18; i += 2)
			if (a[i] * a[i] + a[i + 1] * a[i + 1] > a[k] * a[k] + a[k + 1] * a[k + 1])
				k = i;
		double m = Math.sqrt(a[k] * a[k] + a[k + 1] * a[k + 1]);
		// !(m > 0) also catches NaN; the matrix is left unchanged and only flagged.
		if (!(m > 0) || Double.isInfinite(m)) {
			matrixFlags |= UNDEFINED;
			return this;
		}
		double r = a[k], i = a[k + 1];
		// A largest entry of -2 gives a scale of 1/2, so it becomes -1 and a real matrix keeps its
		// sign; 3+4i becomes 1.
		if (r < 0) {
			r = -r;
			i = -i;
		}
		return scale(r / (m * m), -i / (m * m));
	}

	public ColorScheme transpose() {
		double[] a = get(), t = new double[18];
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++) {
				t[2 * (3 * c + r)] = a[2 * (3 * r + c)];
				t[2 * (3 * c + r) + 1] = a[2 * (3 * r + c) + 1];
			}
		return put(t);
	}

	/**
	 * this = M this: multiplies from the left, so a.assign(p).multiply(q) is the map that applies
	 * p first and then q.
	 */
	public ColorScheme multiply(ColorScheme m) {
		return put(product(m.get(), get()));
	}

	/** this = (this + this^T) / 2 */
	public ColorScheme symmetrize() {
		double[] a = get();
		for (int r = 0; r < 3; r++)
			for (int c = r + 1; c < 3; c++)
				for (int p = 0; p < 2; p++) {
					int i = 2 * (3 * r + c) + p, j = 2 * (3 * c + r) + p;
					// Each off-diagonal pair is visited once (c > r), and both entries get the
					// mean.
					a[i] = a[j] = (a[i] + a[j]) / 2;
				}
		return put(a);
	}

	/**
	 * this = the cofactor matrix of m, det(m) times its inverse transposed. A conic becomes its
	 * dual conic; for a map of points it is the matching map of lines.
	 */
	public ColorScheme assignAdjoint(ColorScheme m) {
		matrixFlags = m.matrixFlags;
		return put(cofactors(m.get()));
	}

	/** this = its own cofactor matrix (see assignAdjoint): the dual conic. */
	public ColorScheme dualize() {
		// assignAdjoint reads m completely before it writes, so m may be this.
		return assignAdjoint(this);
	}

	/**
	 * this = the member of the pencil of a and b that passes through q: (q^T b q) a - (q^T a q) b.
	 */
	public ColorScheme combine(ColorScheme a, ColorScheme b, Kernel q) {
		Complex va = new Complex().dot(a, q);
		Complex vb = new Complex().dot(b, q);
		double[] x = a.get(), y = b.get();
		// Entry by entry in complex arithmetic; q^T result q = vb va - va vb = 0, so the result
		// passes through q.
		for (int i = 0; i < 18; i += 2) {
			double r = vb.real * x[i] - vb.imag * x[i + 1] - va.real * y[i] + va.imag * y[i + 1];
			x[i + 1] = vb.real * x[i + 1] + vb.imag * x[i] - va.real * y[i + 1] - va.imag * y[i];
			x[i] = r;
		}
		// An undefined input makes the result undefined.
		matrixFlags = a.matrixFlags | b.matrixFlags;
		return put(x);
	}

	/** this = this - c I */
	public ColorScheme subtractDiagonal(Complex c) {
		m00r -= c.real;
		m00i -= c.imag;
		m11r -= c.real;
		m11i -= c.imag;
		m22r -= c.real;
		m22i -= c.imag;
		return this;
	}

	/**
	 * this = this + a x with the number a that makes the matrix of rank 1, where x is the cross
	 * matrix [l]x of a line (or point) l. For this = [l]x^T C [l]x, the pair of points where l
	 * meets the conic C, the result is p q^T and extractPoints gives the two points. The
	 * same holds for the pair of lines through a point.
	 */
	public ColorScheme reduceRank(ColorScheme x) {
		// l read back from the cross matrix: m21 = x, m02 = y, m10 = z.
		double[] l = new double[] { x.m21r, x.m21i, x.m02r, x.m02i, x.m10r, x.m10i };
		int k = 0;
		for (int i = 2; i < 6; i += 2)
			if (l[i] * l[i] + l[i + 1] * l[i + 1] > l[k] * l[k] + l[k + 1] * l[k + 1])
				k = i;
		double[] a = get();
		double[] cf = cofactors(a);
		// The diagonal cofactor at that coordinate: k = 0, 2, 4 give d = 0, 8, 16.
		int d = 2 * (4 * (k / 2));
		Complex alpha = new Complex(-cf[d], -cf[d + 1]).sqrt().divide(new Complex(l[k], l[k + 1]));
		// A NaN alpha leaves the matrix unchanged and sets no flag.
		if (Double.isNaN(alpha.real) || Double.isNaN(alpha.imag))
			return this;
		double[] xm = x.get();
		for (int i = 0; i < 18; i += 2) {
			a[i] += alpha.real * xm[i] - alpha.imag * xm[i + 1];
			a[i + 1] += alpha.real * xm[i + 1] + alpha.imag * xm[i];
		}
		return put(a);
	}

	/**
	 * Splits a matrix of rank at most 2 into its two factors: a degenerate conic (a line pair)
	 * into its two lines, or a matrix brought to rank 1 by reduceRank into its two points. The
	 * first factor comes from the largest column, the second from the largest row.
	 */
	public void extractPoints(Kernel a, Kernel b) {
		double[] m = get();
		double size = maxAbs(m);
		double[] cf = cofactors(m);
		// A relative test, since cofactors scale with the square of the entries.
		if (maxAbs(cf) > 1e-10 * size * size) {
			// still rank 2: add the cross matrix of the double point, found in the cofactors
			int k = 0;
			// Only the diagonal cofactors at 0, 8 and 16 are compared.
			for (int i = 8; i < 18; i += 8)
				if (cf[i] * cf[i] + cf[i + 1] * cf[i + 1] > cf[k] * cf[k] + cf[k + 1] * cf[k + 1])
					k = i;
			// The double point is column c of the cofactor matrix.
			int c = k / 8;
			Kernel p = new Kernel(cf[2 * c], cf[2 * c + 1], cf[6 + 2 * c], cf[7 + 2 * c], cf[12 + 2 * c],
					cf[13 + 2 * c]);
			ColorScheme s = new ColorScheme().put(m);
			s.reduceRank(new ColorScheme().setCrossMatrix(p));
			m = s.get();
		}
		int k = 0;
		for (int i = 2; i < 18; i += 2)
			if (m[i] * m[i] + m[i + 1] * m[i + 1] > m[k] * m[k] + m[k + 1] * m[k + 1])
				k = i;
		// With k = 10 (row 1, column 2): r = 1, c = 2.
		int r = k / 6, c = (k / 2) % 3;
		a.set(m[2 * c], m[2 * c + 1], m[6 + 2 * c], m[7 + 2 * c], m[12 + 2 * c], m[13 + 2 * c]);
		b.set(m[6 * r], m[6 * r + 1], m[6 * r + 2], m[6 * r + 3], m[6 * r + 4], m[6 * r + 5]);
		// Both factors take the matrix flags, so undefined input stays undefined.
		a.setFlags(matrixFlags);
		b.setFlags(matrixFlags);
	}

	/**
	 * The two points where the line l meets this conic, normalized. The first comes from the
	 * principal square root; a tangent gives the touching point twice. When l lies on a
	 * degenerate conic both results are undefined.
	 */
	public void intersectLine(Kernel l, Kernel p1, Kernel p2) {
		ColorScheme x = new ColorScheme().setCrossMatrix(l);
		// This builds [l]x C [l]x^T, which equals [l]x^T C [l]x because [l]x is antisymmetric.
		ColorScheme b = new ColorScheme().assign(x).transpose().multiply(this).multiply(x);
		b.reduceRank(x);
		// The flags of both the conic and the line carry into the two points.
		b.matrixFlags = matrixFlags | l.flags;
		b.extractPoints(p1, p2);
		p1.normalize();
		p2.normalize();
	}

	/**
	 * The two finite points where the circle this meets the circle c: the points where their
	 * common chord meets this.
	 */
	public void intersectCircle(ColorScheme c, Kernel p1, Kernel p2) {
		// (a2 C1 - a1 C2) has no quadratic part left: it is the line at infinity times the chord
		Complex a1 = new Complex(m00r, m00i), a2 = new Complex(c.m00r, c.m00i);
		Kernel l1 = new Kernel().setFromMatrix(this).scale(a2);
		Kernel l2 = new Kernel().setFromMatrix(c).scale(a1);
		l1.subtract(l2);
		l1.zRe *= 0.5;
		l1.zIm *= 0.5;
		intersectLine(l1, p1, p2);
	}

	/**
	 * The (up to) four points where this conic meets the conic c. A degenerate member of their
	 * pencil is split into two lines, and each line is met with this conic.
	 */
	public void intersectConic(ColorScheme c, Kernel p1, Kernel p2, Kernel p3, Kernel p4) {
		double[] a = get(), b = c.get();
		double[] ca = cofactors(a), cb = cofactors(b);
		// det(t a + b) = det(a) t^3 + tr(adj(a) b) t^2 + tr(adj(b) a) t + det(b)
		Complex k3 = new Complex().setDeterminant(this);
		Complex k2 = new Complex(), k1 = new Complex();
		for (int i = 0; i < 18; i += 2) {
			k2.real += ca[i] * b[i] - ca[i + 1] * b[i + 1];
			k2.imag += ca[i] * b[i + 1] + ca[i + 1] * b[i];
			k1.real += cb[i] * a[i] - cb[i + 1] * a[i + 1];
			k1.imag += cb[i] * a[i + 1] + cb[i + 1] * a[i];
		}
		Complex k0 = new Complex().setDeterminant(c);
		double[] d;
		// A relative test, since the determinant scales with the cube of the entries.
		if (k3.abs() <= 1e-10 * Math.pow(maxAbs(a), 3)) {
			// this conic is degenerate itself
			d = a;
		} else {
			Complex[] t = new Complex[] { new Complex(), new Complex(), new Complex() };
			solveCubic(k3, k2, k1, k0, t[0], t[1], t[2]);
			// a real root keeps real conics real
			Complex s = t[0];
			for (int i = 1; i < 3; i++)
				if (Math.abs(t[i].imag) < Math.abs(s.imag))
					s = t[i];
			d = new double[18];
			for (int i = 0; i < 18; i += 2) {
				// d = s a + b, a degenerate member of the pencil.
				d[i] = s.real * a[i] - s.imag * a[i + 1] + b[i];
				d[i + 1] = s.real * a[i + 1] + s.imag * a[i] + b[i + 1];
			}
		}
		Kernel g = new Kernel(), h = new Kernel();
		ColorScheme pair = new ColorScheme().put(d);
		// The flags of both conics carry into the lines and so into all four points.
		pair.matrixFlags = matrixFlags | c.matrixFlags;
		pair.extractPoints(g, h);
		// Points 1 and 2 lie on the first line, points 3 and 4 on the second.
		intersectLine(g, p1, p2);
		intersectLine(h, p3, p4);
	}

	/**
	 * The points of this conic where the view rays from v touch the sphere: its meets with the
	 * rim, the great circle that v, the view direction with the zoom undone, gives as a line
	 * (its polar by the sphere). There a conic on the sphere goes from the front to the back.
	 */
	public void tangentPoints(Kernel v, Kernel t1, Kernel t2) {
		intersectLine(v, t1, t2);
	}

	/** The three eigenvalues, roots of det(M - t I) = 0, in no particular order. */
	public void eigenvalues(Complex e1, Complex e2, Complex e3) {
		Complex tr = new Complex(m00r + m11r + m22r, m00i + m11i + m22i);
		double[] cf = cofactors(get());
		// The sum of the diagonal cofactors, the linear coefficient of the characteristic
		// polynomial.
		Complex minors = new Complex(cf[0] + cf[8] + cf[16], cf[1] + cf[9] + cf[17]);
		Complex det = new Complex().setDeterminant(this);
		// t^3 - tr t^2 + minors t - det
		solveCubic(new Complex(1, 0), tr.negate(), minors, det.negate(), e1, e2, e3);
	}

	/**
	 * Roots of a t^3 + b t^2 + c t + d (a not 0) by Cardano's formula, polished by Newton steps.
	 */
	private static void solveCubic(Complex a, Complex b, Complex c, Complex d, Complex r1, Complex r2,
			Complex r3) {
		// Divides by a, so a must not be zero.
		Complex bb = new Complex().assign(b).divide(a);
		Complex cc = new Complex().assign(c).divide(a);
		Complex dd = new Complex().assign(d).divide(a);
		// t = s - bb/3 gives s^3 + p s + q = 0
		Complex shift = new Complex().assign(bb).scale(1.0 / 3);
		Complex p = new Complex().assign(bb).multiply(bb).scale(-1.0 / 3).add(cc);
		Complex q = new Complex().assign(bb).multiply(bb).multiply(bb).scale(2.0 / 27)
				.subtract(new Complex().assign(bb).multiply(cc).scale(1.0 / 3)).add(dd);
		Complex disc = new Complex().assign(q).multiply(q).scale(0.25)
				.add(new Complex().assign(p).multiply(p).multiply(p).scale(1.0 / 27)).sqrt();
		Complex h = new Complex().assign(q).scale(-0.5);
		Complex u = new Complex().assign(h).add(disc);
		Complex w = new Complex().assign(h).subtract(disc);
		// Takes whichever of h + disc and h - disc is larger in modulus, which avoids
		// cancellation.
		if (w.abs() > u.abs())
			u = w;
		u = cubeRoot(u);
		Complex[] r = new Complex[] { r1, r2, r3 };
		double rot = 2 * Math.PI / 3;
		for (int k = 0; k < 3; k++) {
			// The k-th cube root: u turned by k times 120 degrees.
			Complex uk = new Complex().assign(u).multiply(new Complex(Math.cos(k * rot), Math.sin(k * rot)));
			Complex s = new Complex().assign(uk);
			// A zero uk means p and q are both zero; then all three roots are -bb/3.
			if (!uk.isZero())
				s.subtract(new Complex().assign(p).scale(1.0 / 3).divide(uk));
			r[k].assign(s).subtract(shift);
			// At most three Newton steps, stopping where the derivative is zero.
			for (int n = 0; n < 3; n++) {
				// Newton step on the monic cubic
				Complex f = new Complex().assign(r[k]).add(bb).multiply(r[k]).add(cc).multiply(r[k]).add(dd);
				Complex df = new Complex().assign(r[k]).scale(3).add(new Complex().assign(bb).scale(2))
						.multiply(r[k]).add(cc);
				if (df.isZero())
					break;
				r[k].subtract(f.divide(df));
			}
		}
	}

	private static Complex cubeRoot(Complex z) {
		double m = Math.pow(z.abs(), 1.0 / 3);
		// The principal cube root: atan2 gives a phase in (-pi, pi], which is divided by 3.
		double ph = Math.atan2(z.imag, z.real) / 3;
		return new Complex(m * Math.cos(ph), m * Math.sin(ph));
	}

	/** A matrix is defined when no flag is set and it is finite and not zero. */
	public boolean isDefined() {
		double m = maxAbs(get());
		// A zero matrix is undefined, as it is no conic and no map.
		return matrixFlags == 0 && m > 0 && !Double.isInfinite(m) && !Double.isNaN(m);
	}

	/** True when both matrices are equal up to a factor, within rounding. */
	public boolean isEqual(ColorScheme o) {
		double[] a = get(), b = o.get();
		int k = 0;
		for (int i = 2; i < 18; i += 2)
			if (a[i] * a[i] + a[i + 1] * a[i + 1] > a[k] * a[k] + a[k + 1] * a[k + 1])
				k = i;
		double ma = maxAbs(a), mb = maxAbs(b);
		// Two zero matrices count as equal, a zero and a nonzero one never do.
		if (ma == 0 || mb == 0)
			return ma == mb;
		// f = b_k / a_k, then b must equal f a
		Complex f = new Complex(b[k], b[k + 1]).divide(new Complex(a[k], a[k + 1]));
		for (int i = 0; i < 18; i += 2) {
			double r = b[i] - (f.real * a[i] - f.imag * a[i + 1]);
			double im = b[i + 1] - (f.real * a[i + 1] + f.imag * a[i]);
			// The tolerance is relative to b: each entry may differ by at most 1e-9 of b's largest
			// modulus.
			if (r * r + im * im > 1e-18 * mb * mb)
				return false;
		}
		return true;
	}
}
