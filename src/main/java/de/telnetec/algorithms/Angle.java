package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.io.PrintWriter;

import unnamed.AngleValues;
import unnamed.ColorScheme;
import unnamed.ElementList;
import unnamed.GlyphElement;
import unnamed.Kernel;

/**
 * The angle of two lines at their meet point (inputs line, line, meet), as a number element in
 * radians. It is the angle that turns the first line into the second, clockwise unless
 * counterClockwise is set, in [0, pi); cos and the size of sin come from the lines' dual metric
 * values, the sense of the turn from det(first, second, meet).
 */
public class Angle extends AngleValues {

	public boolean counterClockwise;
	// set by the tools once counterClockwise is fixed
	public boolean orientationSet;

	public Kernel first, second, vertex;
	public Complex value;
	private Kernel tmp = new Kernel();
	private Complex q11 = new Complex(), q22 = new Complex(), q12 = new Complex();
	private Complex sense = new Complex();
	private Complex sign = new Complex();

	public void update() {
		ColorScheme dual = geometry.getInverseMetric();
		q11.dot(dual, first);
		q22.dot(dual, second);
		q12.dot(first, tmp.setProduct(dual, second));
		// Clamped at 0, so rounding on near-parallel lines never yields NaN. Neither sin nor q12
		// is divided by sqrt(q11 q22); atan2 uses only their ratio.
		double sin = Math.sqrt(Math.max(0, q11.real * q22.real - q12.real * q12.real));
		// a finite meet point taken with z > 0
		sense.det(first, second, vertex).multiply(sign.assign(vertex.zRe, -vertex.zIm));
		// the counter-clockwise turn from the first line to the second
		double turn = Math.atan2(sense.real < 0 ? -sin : sin, q12.real);
		// Lines have no direction, so turn and turn + pi are the same angle. Folding into [0, pi)
		// turns -pi/4 into 3pi/4.
		if (turn < 0)
			turn += Math.PI;
		if (turn >= Math.PI)
			turn -= Math.PI;
		// The clockwise angle is pi - turn; 0 stays 0, so the range stays [0, pi).
		if (!counterClockwise && turn > 0)
			turn = Math.PI - turn;
		value.assign(turn, 0);

		// the arms: the first line's direction and the second's on the side the angle turns to
		firstDirection.cross(first, Kernel.lineAtInfinity);
		secondDirection.cross(second, Kernel.lineAtInfinity);
		// sense is reused as scratch here; its earlier value has already been used.
		if ((sense.det(Kernel.ORIGIN, firstDirection, secondDirection).real > 0) != counterClockwise)
			secondDirection.scale(-1);
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		first = ((PGLine) inputs[0]).vector;
		second = ((PGLine) inputs[1]).vector;
		vertex = ((PGPoint) inputs[2]).vector;
	}

	public PGElement[] createElements() {
		value = createValue();
		((GlyphElement) outputs[0]).degrees = true;
		return outputs;
	}

	public void save(PrintWriter out, PGElement e) {
		writeField(out, e, "ORIENTATION", counterClockwise ? 1 : 0);
	}

	public void readField(String name, Complex v) {
		if (name.equals("ORIENTATION")) {
			// Any non-zero real reads as counter-clockwise.
			counterClockwise = v.real != 0;
			orientationSet = true;
		}
	}

	public int getMinElements(ElementList el) {
		return twoLinesMinElements(el);
	}

	public boolean isValidSelection(ElementList el) {
		return el.lines == 2;
	}
}
