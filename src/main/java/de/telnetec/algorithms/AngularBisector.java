package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

import unnamed.ColorScheme;
import unnamed.ElementList;
import unnamed.Kernel;

/**
 * Bisector of two lines through their meet point (inputs line, line, meet):
 * l1 / sqrt(Q(l1)) + s l2 / sqrt(Q(l2)) with Q the dual metric. The sign s picks the bisector of
 * the angle the tool's hint showed: orientation is +1 when that angle turns counter-clockwise
 * from the first line to the second, -1 otherwise (0: no hint, s = +1).
 */
public class AngularBisector extends Algorithm {

	public int orientation;

	public Kernel first, second, vertex, bisector;
	private Kernel tmp = new Kernel();
	private Complex rootFirst = new Complex(), rootSecond = new Complex();
	private Complex sense = new Complex(), sign = new Complex();

	public void update() {
		ColorScheme dual = geometry.getInverseMetric();
		rootFirst.dot(dual, first).sqrt();
		rootSecond.dot(dual, second).sqrt();
		sense.det(first, second, vertex).multiply(sign.assign(vertex.zRe, -vertex.zIm));
		// Scaling the second line by sqrt(Q(l1)) and the first by sqrt(Q(l2)) gives sqrt(Q(l1)
		// Q(l2)) times the documented sum. A common factor leaves the line unchanged.
		tmp.assign(second).scale(rootFirst);
		// Flips only when orientation and sense disagree; orientation 0 or sense 0 never flips.
		if (orientation * sense.real < 0)
			tmp.scale(-1);
		// The bisector carries the flags of both lines.
		bisector.assign(first).scale(rootSecond).add(tmp).setFlags(first.flags | second.flags);
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		first = ((PGLine) inputs[0]).vector;
		second = ((PGLine) inputs[1]).vector;
		vertex = ((PGPoint) inputs[2]).vector;
	}

	/**
	 * The two lines and their meet, which the tool appends last (DefineAngularBisector): a point
	 * clicked before the lines is not the vertex.
	 */
	public void setArguments(ElementList el) {
		// The last point selected is the meet.
		setElements(new PGElement[] { el.getLine(0), el.getLine(1), el.getPoint(el.points - 1) });
	}

	public int getMinElements(ElementList el) {
		return twoLinesMinElements(el);
	}

	public boolean isValidSelection(ElementList el) {
		return el.lines == 2;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] { new PGLine() };
		bisector = ((PGLine) outputs[0]).vector;
		outputs[0].algorithm = this;
		return outputs;
	}

	/**
	 * The bisector passes through the meet point.
	 */
	public void addDependencies(Vector depv, PGElement parent) {
		// Input first, as addDependency expects.
		addDependency(depv, inputs[2], outputs[0]);
	}

	public void save(PrintWriter out, PGElement e) {
		writeField(out, e, "ORIENTATION", orientation);
	}

	public void readField(String name, Complex v) {
		if (name.equals("ORIENTATION"))
			orientation = (int) v.real;
	}
}
