package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;

/**
 * The values a text shows. Each is a live object: toString reads the current value, so a text
 * follows its elements without being parsed again.
 */
public class ValueFormatter {

	public static final int VALUE = 0;
	public static final int MEASURE = 1;
	public static final int LABEL = 2;

	public Object source;
	public int kind;

	public ValueFormatter(Object source, int kind) {
		this.source = source;
		this.kind = kind;
	}

	/**
	 * Coordinates or equation of e.
	 */
	public static Object formatValue(PGElement e) {
		return new ValueFormatter(e, VALUE);
	}

	/**
	 * The length of a segment; null for elements without a measure.
	 */
	public static Object formatMeasure(PGElement e) {
		// Only segments get MEASURE, so the cast to PGSegment in toString holds.
		if (e instanceof PGSegment)
			return new ValueFormatter(e, MEASURE);
		return null;
	}

	/**
	 * The description of an algorithm, with its free parameter; null without one.
	 */
	public static Object formatLabel(Algorithm a) {
		// Returns no formatter without an algorithm, since toString would need one.
		if (a == null)
			return null;
		return new ValueFormatter(a, LABEL);
	}

	public String toString() {
		// LABEL holds an Algorithm; the other kinds hold a PGElement.
		if (kind == LABEL)
			return ((Algorithm) source).getDescription();
		PGElement e = (PGElement) source;
		if (kind == MEASURE) {
			PGSegment s = (PGSegment) e;
			// The geometry is read on each call, so the shown length follows a change of geometry.
			// When there is none, Euclidean distance is used.
			Geometry g = e.algorithm.getGeometry();
			Complex d = new Complex();
			// A distance that cannot be computed shows as "?".
			if (!(g == null ? Geometry.EUCLIDEAN : g).distance(s.start, s.end, d))
				return "?";
			return d.toDisplayString();
		}
		return e.getDisplayName();
	}
}
