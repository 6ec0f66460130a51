package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

import unnamed.ColorScheme;
import unnamed.Kernel;

/**
 * Circle of the algorithm's geometry with centre M through the point P (inputs in that order).
 */
public class CircleMP extends Algorithm {

	public Kernel center, point;
	public ColorScheme circle;

	public void update() {
		geometry.updateMetric(center, point, circle);
		// The circle takes the flags of both points, so a flag on M or on P carries over to it.
		circle.matrixFlags = center.flags | point.flags;
		circle.normalize();
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		// Input 0 must be the centre M and input 1 the point P. The casts fail on anything but
		// points.
		center = ((PGPoint) inputs[0]).vector;
		point = ((PGPoint) inputs[1]).vector;
	}

	public PGElement[] createElements() {
		circle = createCircle(geometry);
		return outputs;
	}

	/**
	 * The circle passes through P.
	 */
	public void addDependencies(Vector depv, PGElement parent) {
		// Only P lies on the circle. The centre M does not, so it gets no dependency.
		addDependency(depv, inputs[1], outputs[0]);
	}
}
