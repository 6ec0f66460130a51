/*
 * Builds a circle output around one point with a stored radius. setElements keeps the centre's
 * vector, createElements makes the circle in the algorithm's geometry, and update squares the
 * radius and has the geometry fill the circle's matrix. The radius is the one saved state value,
 * written and read back.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

import unnamed.ColorScheme;
import unnamed.ElementList;
import unnamed.Kernel;

/**
 * Circle of a given radius around a point, in the algorithm's geometry. The radius is the saved
 * state.
 */
public class CircleByFixedRadius extends Algorithm implements Definable {

	public Kernel center;
	public ColorScheme circle;
	/**
	 * Stays 1 until setRadius or loadState changes it.
	 */
	public Complex radius = new Complex(1, 0);
	private Complex radiusSquared = new Complex();

	public void setRadius(Complex r) {
		radius.assign(r);
	}

	public void update() {
		// A radius of 2 gives 4 here; the geometry gets the square, not the radius.
		radiusSquared.assign(radius).multiply(radius);
		geometry.computeCircle(center, radiusSquared, circle);
		circle.matrixFlags = center.flags;
		circle.normalize();
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		center = ((PGPoint) inputs[0]).vector;
	}

	public void setArguments(ElementList el) {
		setElements(new PGElement[] { el.getPoint(0) });
	}

	public boolean isValidSelection(ElementList el) {
		return el.points == 1;
	}

	public PGElement[] createElements() {
		circle = createCircle(geometry);
		return outputs;
	}

	public int getStateCount() {
		return 1;
	}

	public void loadState(Vector v) {
		radius.assign((Complex) v.elementAt(0));
	}

	public void saveState(Vector v) {
		v.addElement(radius);
	}
}
