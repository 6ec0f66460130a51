package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

import unnamed.ColorScheme;
import unnamed.Kernel;

/**
 * The Euclidean circle through three points: the conic through them and the two circle points
 * I = (1, i, 0), J = (1, -i, 0).
 */
public class CircleBy3 extends Algorithm {

	/**
	 * A conic through both circle points is a circle; with three more points that makes the five a
	 * conic needs.
	 */
	public static final Kernel I = new Kernel(1, 0, 0, 1, 0, 0);
	public static final Kernel J = new Kernel(1, 0, 0, -1, 0, 0);

	public Kernel first, second, third;
	public ColorScheme circle;

	public void update() {
		ConicBy5.conicThrough(I, J, first, second, third, circle);
		// The circle carries the flags of all three points.
		circle.matrixFlags = first.flags | second.flags | third.flags;
		circle.normalize();
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		first = ((PGPoint) inputs[0]).vector;
		second = ((PGPoint) inputs[1]).vector;
		third = ((PGPoint) inputs[2]).vector;
	}

	public PGElement[] createElements() {
		circle = createCircle(Geometry.EUCLIDEAN);
		return outputs;
	}

	/**
	 * The circle passes through the three points.
	 */
	public void addDependencies(Vector depv, PGElement parent) {
		// One record per point, each point first.
		for (int i = 0; i < 3; i++)
			addDependency(depv, inputs[i], outputs[0]);
	}
}
