package unnamed;

import de.telnetec.math.Complex;

import java.text.DecimalFormat;

/**
 * Coordinates and equations as shown to the user, numbers with two decimals. Elements with
 * complex coordinates are shown by their homogeneous vector or matrix entries.
 */
public class NumberFormatter {
	/**
	 * One shared DecimalFormat for all calls; DecimalFormat is not thread-safe. "0.00" rounds to
	 * two places, so 3.14159 gives "3.14" and 0.5 gives "0.50".
	 */
	private static final DecimalFormat format = new DecimalFormat("0.00");

	public static void format(StringBuffer b, int v) {
		b.append(v);
	}

	public static void format(StringBuffer b, double v) {
		b.append(format.format(v));
	}

	public static void appendComplex(StringBuffer b, Complex c) {
		b.append(c.toDisplayString());
	}

	/** [x, y, z] */
	public static void appendVector(StringBuffer b, Kernel k) {
		b.append('[');
		appendComplex(b, new Complex(k.xRe, k.xIm));
		b.append(", ");
		appendComplex(b, new Complex(k.yRe, k.yIm));
		b.append(", ");
		appendComplex(b, new Complex(k.zRe, k.zIm));
		b.append(']');
	}

	/** (x, y) for a real finite point, else its homogeneous vector. */
	public static void formatPoint(StringBuffer b, Kernel k) {
		if (!k.isReal() || k.isAtInfinity()) {
			appendVector(b, k);
			return;
		}
		b.append('(');
		format(b, k.xRe / k.zRe);
		b.append(", ");
		format(b, k.yRe / k.zRe);
		b.append(')');
	}

	/** a x + b y + c = 0 for a real line, else its homogeneous vector. */
	public static void formatLine(StringBuffer b, Kernel k) {
		if (!k.isReal()) {
			appendVector(b, k);
			return;
		}
		// n marks where the equation starts, so the first term written gets no leading plus.
		int n = b.length();
		appendTerm(b, k.xRe, "x", n);
		appendTerm(b, k.yRe, "y", n);
		appendTerm(b, k.zRe, "", n);
		b.append(" = 0");
	}

	/** The equation of a conic with all six terms, or its matrix when it is complex. */
	public static void appendConic(StringBuffer b, ColorScheme m) {
		if (!isReal(m)) {
			appendMatrix(b, m);
			return;
		}
		int n = b.length();
		appendTerm(b, m.m00r, "x\u00b2", n);
		// Off-diagonal entries are summed because the symmetric matrix splits each mixed term in
		// two, e.g. m01 = m10 = 1 gives "2.00 xy".
		appendTerm(b, m.m01r + m.m10r, "xy", n);
		appendTerm(b, m.m11r, "y\u00b2", n);
		appendTerm(b, m.m02r + m.m20r, "x", n);
		appendTerm(b, m.m12r + m.m21r, "y", n);
		appendTerm(b, m.m22r, "", n);
		b.append(" = 0");
	}

	/**
	 * A circle as (x - a)\u00b2 + (y - b)\u00b2 = r\u00b2, any other conic as appendConic writes
	 * it.
	 */
	public static void appendConicEuclidean(StringBuffer b, ColorScheme m) {
		double s = m.m00r;
		// Only a real matrix with equal x² and y² coefficients and no xy term is written as a
		// circle.
		if (!isReal(m) || s == 0 || m.m11r != s || m.m01r + m.m10r != 0) {
			appendConic(b, m);
			return;
		}
		// Example: x² + y² - 4x + 2y - 4 = 0 has m02 = m20 = -2, m12 = m21 = 1 and m22 = -4, which
		// gives cx 2, cy -1 and r2 = 4 + 1 + 4 = 9; the right side is r² (9.00), not r.
		double cx = -(m.m02r + m.m20r) / (2 * s);
		double cy = -(m.m12r + m.m21r) / (2 * s);
		double r2 = cx * cx + cy * cy - m.m22r / s;
		b.append("(x");
		// first is -1 and matches no length, so a nonzero offset always gets its sign, and a zero
		// offset writes nothing, giving "(x)²".
		appendTerm(b, -cx, "", -1);
		b.append(")\u00b2 + (y");
		appendTerm(b, -cy, "", -1);
		b.append(")\u00b2 = ");
		format(b, r2);
	}

	// appends " + c t" or " - c t"; a term at position first of b gets no leading plus
	private static void appendTerm(StringBuffer b, double c, String t, int first) {
		// Zero terms are skipped, except a constant that would be the first term, so an all-zero
		// line still prints "0.00 = 0".
		if (c == 0 && !(t.length() == 0 && b.length() == first))
			return;
		// The sign goes into the separator and the magnitude after it, e.g. -2 for x after another
		// term gives " - 2.00 x".
		if (b.length() != first)
			b.append(c < 0 ? " - " : " + ");
		else if (c < 0)
			b.append('-');
		format(b, Math.abs(c));
		if (t.length() > 0)
			b.append(' ').append(t);
	}

	private static boolean isReal(ColorScheme m) {
		return m.m00i == 0 && m.m01i == 0 && m.m02i == 0 && m.m10i == 0 && m.m11i == 0
				&& m.m12i == 0 && m.m20i == 0 && m.m21i == 0 && m.m22i == 0;
	}

	private static void appendMatrix(StringBuffer b, ColorScheme m) {
		b.append("[[").append(new Complex(m.m00r, m.m00i).toDisplayString()).append(", ")
				.append(new Complex(m.m01r, m.m01i).toDisplayString()).append(", ")
				.append(new Complex(m.m02r, m.m02i).toDisplayString()).append("], [")
				.append(new Complex(m.m10r, m.m10i).toDisplayString()).append(", ")
				.append(new Complex(m.m11r, m.m11i).toDisplayString()).append(", ")
				.append(new Complex(m.m12r, m.m12i).toDisplayString()).append("], [")
				.append(new Complex(m.m20r, m.m20i).toDisplayString()).append(", ")
				.append(new Complex(m.m21r, m.m21i).toDisplayString()).append(", ")
				.append(new Complex(m.m22r, m.m22i).toDisplayString()).append("]]");
	}
}
