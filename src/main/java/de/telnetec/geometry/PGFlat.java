/*
 * A flat holds a point or line as a homogeneous vector, plus the position of its label. updateFlag
 * keeps defined in step with the vector. The incidence tests compare vectors by distance, or check
 * whether a dot product is zero. writeCommands writes a setLabelPos statement, and setLabelPos
 * parses it back through the eight-argument LabelPosition constructor.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;

import java.io.PrintWriter;

import unnamed.BoolFlag;
import unnamed.BehaviorRegistry;
import unnamed.Serializer;
import unnamed.NumberFormatter;
import unnamed.GeometricElement;
import unnamed.Kernel;

public class PGFlat extends GeometricElement {
	public Kernel vector = new Kernel();

	/**
	 * Passing this makes the label position's flat this element.
	 */
	public LabelPosition labelPos = new LabelPosition(this);

	public BoolFlag clipFlag = new BoolFlag();

	public BoolFlag visFlag = new BoolFlag();

	public void save(BehaviorRegistry store) {
		if (store == null)
			return;

		super.save(store);

		clipFlag.set(false);
		visFlag.set(false);
	}

	public void setCoords(Kernel k) {
		vector.assign(k);
	}

	public boolean isDegenerate() {
		// Any flag bit set in the vector counts as degenerate.
		return vector.flags != 0;
	}

	public boolean isClipped() {

		// True only when the flat is defined, shown, locked, has an appearance with visibility
		// above zero, and a vector that is not at infinity.
		boolean b = super.defined && super.shown
				&& locked && appearance !=null  && (appearance.visibility>0) &&
				vector != null && (!vector.isAtInfinity());

		return b;
	}

	public boolean updateFlag() {

		boolean b = vector.isDefined();

		// The same rule as in PGConic; the old defined value is read before it is overwritten.
		super.ignoredFlag = super.defined && !b
						&& !(appearance == null || appearance.visibility == 0);

		super.defined = b;
		return b;
	}

	public boolean isOnLocus(PGElement e) {

		if (e.getClass() == (cachedLocusClass == null ? (cachedLocusClass = class$("de.telnetec.geometry.PGLocus"))
				: cachedLocusClass))
			return e.isOnLocus(this);

		if (e.getClass() == getClass()) {
			// Flats of the same class coincide when their vectors are less than 1e-07 apart.
			return ((PGFlat) e).vector.distance(vector) < 1e-07;
		}

		return false;
	}

	public boolean isOn(PGElement e) {
		Complex r = new Complex();

		// A point is incident with a line when their dot product is zero. The class check rules
		// out point–point and line–line pairs, and segments are left out entirely.
		if ((e instanceof PGFlat && !(e instanceof PGSegment))) {// point or
			// line
			r.dot(vector, ((PGFlat) e).vector);

			return r.isZero() && e.getClass() != getClass();
		}
		if ((e instanceof PGConic) && (this instanceof PGPoint)) {
			// Only a point is tested against a conic, by evaluating the conic at the point's
			// vector.
			r.dot(((PGConic) e).conicData, vector);
			return r.isZero();
		}

		return false;
	}

	public void readFrom(Serializer s) {
		super.readFrom(s);
		s.readVector(vector);
	}

	public void writeTo(Serializer s) {
		super.writeTo(s);
		s.writeVector(vector);
	}

	public String getDisplayName() {
		StringBuffer buf = new StringBuffer(40);
		NumberFormatter.appendVector(buf, vector);
		return buf.toString();
	}

	public void writeCommands(PrintWriter out) {
		super.writeCommands(out);

		StringBuffer buf = new StringBuffer();
		buf.append(this);
		buf.append(".setLabelPos");
		buf.append(labelPos);
		buf.append(";");
		out.println(buf);
	}

	public String setLabelPos(Complex cpoffx, Complex cpoffy, Complex cloff,
			Boolean b, Complex clratio, Complex clclippedratio, Complex csign) {
		// The constructor copies this flat's vector, scaled by the sign, into the new direction.
		// set then copies everything into the existing labelPos, so that object stays the one this
		// flat refers to.
		LabelPosition lp = new LabelPosition((int) cpoffx.real, (int) cpoffy.real,
				(int) cloff.real, b.booleanValue(), clratio.real, clclippedratio.real,
				(int) csign.real,
				this);

		labelPos.set(lp);
		return labelPos.toString();
	}

	public static Class cachedLocusClass;

	public static Class class$(String x) {
		try {
			return Class.forName(x);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
