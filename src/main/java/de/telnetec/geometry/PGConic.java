/*
 * A conic stores its coefficients in conicData, together with flags for the current geometry,
 * visibility and clip flags, and a caption. updateFlag keeps defined in step with whether the
 * coefficients are defined. The incidence tests compare coefficients, hand locus cases to the
 * locus, or evaluate the conic on a point. save registers line-size, interior and fill-color
 * controllers that repaint through appearanceCallback.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;

import unnamed.BoolFlag;
import unnamed.ColorScheme;
import unnamed.BehaviorRegistry;
import unnamed.PropertyKey;
import unnamed.Serializer;
import unnamed.NumberFormatter;
import unnamed.Geometric;
import unnamed.GeometricElement;

public class PGConic extends GeometricElement {

	private static String typeName = "PGConic";

	public boolean isEuclidean = false;
	public boolean isHyperbolic = false;
	public boolean isElliptic = false;

	public ColorScheme conicData = new ColorScheme();

	// set by the algorithms that construct circles
	public boolean isCircle = false;

	public PropertyKey caption = BehaviorRegistry.createEntry("");
	public BoolFlag visFlag = new BoolFlag();

	public BoolFlag clipFlag = new BoolFlag();

	/**
	 * Any bit set in matrixFlags counts as degenerate.
	 */
	public boolean isDegenerate() {
		return conicData.matrixFlags != 0;
	}

	public boolean updateFlag() {
		boolean b = conicData.isDefined();
		// ignoredFlag becomes true only when the conic was defined, now is not, and would be
		// visible. It reads the old defined value, so it has to run before defined is overwritten.
		super.ignoredFlag = super.defined && !b
				&& !(appearance == null || appearance.visibility == 0);
		super.defined = b;
		return b;
	}

	public void readFrom(Serializer s) {
		super.readFrom(s);
		s.readConic(conicData);
	}

	public void writeTo(Serializer s) {
		super.writeTo(s);
		s.writeConic(conicData);
	}

	public boolean isOnLocus(PGElement e) {

		// The PGLocus class is loaded once and cached in the static field. A locus is asked the
		// same question from its side. The comparison is by exact class, so subclasses of PGLocus
		// do not take this branch.
		if (e.getClass() == (cachedLocusClass == null ?
				(cachedLocusClass = class$("de.telnetec.geometry.PGLocus"))
				: cachedLocusClass))

			return e.isOnLocus(this);

		// Two conics of exactly the same class coincide when their coefficient data are equal.
		if (e.getClass() == getClass()) {
			return ((PGConic) e).conicData.isEqual(conicData);
		}

		return false;
	}

	public boolean isOn(PGElement e) {

		Complex r = new Complex();

		if (e instanceof PGPoint) {
			// A point lies on the conic when the conic evaluated at its coordinates is zero.
			r.dot(conicData, ((PGPoint) e).vector);
			return r.isZero();
		}

		return false;
	}

	public String getDisplayName() {
		if (coordsSuppressed)
			return "_";

		StringBuffer buf = new StringBuffer(80);
		if (isEuclidean) {
			NumberFormatter.appendConicEuclidean(buf, conicData);
		} else {
			NumberFormatter.appendConic(buf, conicData);
		}
		return buf.toString();
	}

	public void setGeometry(Geometry geometry) {
		// The three flags are set independently; a Geometric with a Euclidean metric also counts
		// as Euclidean.
		isEuclidean = (geometry instanceof Euclidean)
				|| ((geometry instanceof Geometric) && ((Geometric) geometry)
						.hasEuclideanMetric());
		isHyperbolic = (geometry instanceof Hyperbolic);
		isElliptic = (geometry instanceof Elliptic);

	}

	public String getTypeCode() {
		return "C";
	}

	public static Class class$(String x) {
		try {
			return Class.forName(x);
		} catch (java.lang.ClassNotFoundException e) {
			// Turns the checked exception into an error, so callers need no try block.
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

	public static Class cachedLocusClass;

	public void save(BehaviorRegistry store) {
		if (store == null)
			return;

		super.save(store);
		// Both flags are reset every time the controllers are registered again.
		visFlag.set(false);
		clipFlag.set(false);

		app.construction.elements.indexOf(this);
		// The controllers are only registered when an appearance exists, because each one edits a
		// property of it.
		if (appearance != null) {

			store.addEntry(this, BehaviorRegistry.lineSizeEntry, typeName);
			store.addController(this, BehaviorRegistry.interiorRange, appearance, "LineSize", appearanceCallback, typeName);

			store.addEntry(this, BehaviorRegistry.interiorEntry, typeName);
			store.addController(this, BehaviorRegistry.borderChooser, appearance, "Interior", appearanceCallback, typeName);

			store.addEntry(this, BehaviorRegistry.fillColorEntry, typeName);
			store.addController(this, BehaviorRegistry.locusColorOptions, appearance, "Color2", appearanceCallback, typeName);

		}

	}

}
