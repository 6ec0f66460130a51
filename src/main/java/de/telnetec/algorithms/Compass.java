/*
 * Draws a circle about the third input point whose squared radius is the geometry's squared
 * distance between the first two points, recomputed on each update.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import unnamed.ColorScheme;
import unnamed.ElementList;
import unnamed.Kernel;

/**
 * Circle around the third point whose radius is the distance of the first two, measured in the
 * algorithm's geometry.
 */
public class Compass extends Algorithm {

	public Kernel first, second, center;
	public ColorScheme circle;
	private Complex radiusSquared = new Complex();

	public void update() {
		// The squared distance goes into the reused radiusSquared first, because computeCircle
		// reads it on the next line.
		geometry.distanceSquared(first, second, radiusSquared);
		geometry.computeCircle(center, radiusSquared, circle);
		// The circle carries the flags of all three points.
		circle.matrixFlags = first.flags | second.flags | center.flags;
		circle.normalize();
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		first = ((PGPoint) inputs[0]).vector;
		second = ((PGPoint) inputs[1]).vector;
		center = ((PGPoint) inputs[2]).vector;
	}

	public void setArguments(ElementList el) {
		// Takes the first three points of the selection, in order.
		setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getPoint(2) });
	}

	public PGElement[] createElements() {
		circle = createCircle(geometry);
		return outputs;
	}
}
