package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

import unnamed.ColorScheme;
import unnamed.ElementList;
import unnamed.Kernel;
import unnamed.PolygonElement;

/**
 * Euclidean area of a polygon (by the shoelace formula) or of a conic, as a number element. A
 * conic with matrix M and quadratic part A has area pi |det M| / |det A|^(3/2): pi r^2 for a
 * circle, pi a b for an ellipse.
 */
public class Area extends Algorithm {

	public Complex value;
	private Kernel p = new Kernel(), q = new Kernel();
	private Complex det = new Complex();

	public void update() {
		if (inputs[0] instanceof PolygonElement) {
			Vector v = ((PolygonElement) inputs[0]).points;
			double sum = 0;
			for (int i = 0; i < v.size(); i++) {
				p.assign(((PGPoint) v.elementAt(i)).vector).dehomogenize();
				// Wraps from the last point to the first. The square (0,0),(1,0),(1,1),(0,1) sums
				// to 2, giving area 1.
				q.assign(((PGPoint) v.elementAt((i + 1) % v.size())).vector).dehomogenize();
				sum += p.xRe * q.yRe - q.xRe * p.yRe;
			}
			// abs makes the result independent of the points' orientation.
			value.assign(Math.abs(sum) / 2, 0);
		} else {
			ColorScheme m = ((PGConic) inputs[0]).conicData;
			// |det A| of the upper-left 2x2 quadratic part.
			double quadratic = new Complex(m.m00r, m.m00i).multiply(new Complex(m.m11r, m.m11i))
				.subtract(new Complex(m.m01r, m.m01i).multiply(new Complex(m.m10r, m.m10i))).abs();
			// x^2 + y^2 - r^2: det M = -r^2 and |det A| = 1, so the area is pi r^2.
			value.assign(Math.PI * det.setDeterminant(m).abs() / Math.pow(quadratic, 1.5), 0);
		}
	}

	/**
	 * The one conic, or else the one polygon, of the selection.
	 */
	public void setArguments(ElementList el) {
		// A conic wins when both a conic and a polygon are selected.
		if (el.conics == 1)
			setElements(new PGElement[] { el.getConic(0) });
		else
			setElements(new PGElement[] { el.getPolygon(0) });
	}

	public boolean isValidSelection(ElementList el) {
		return el.conics == 1 || el.polygons == 1;
	}

	public PGElement[] createElements() {
		value = createValue();
		return outputs;
	}
}
