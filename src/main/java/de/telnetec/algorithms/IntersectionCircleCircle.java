/*
 * Computes the two meeting points of two circles from their conic matrices. update writes them
 * straight into the vectors of the output points that createElements makes, so createElements and
 * setElements must both run before update.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

import unnamed.ColorScheme;
import unnamed.Kernel;

/**
 * The two points where two circles meet: the meets of their common chord with the first circle.
 */
public class IntersectionCircleCircle extends Algorithm {

	public ColorScheme firstCircle, secondCircle;
	public Kernel first, second;

	public void update() {
		firstCircle.intersectCircle(secondCircle, first, second);
		// Each point keeps its own flags and adds only the second circle's matrix flags.
		first.setFlags(first.flags | secondCircle.matrixFlags);
		second.setFlags(second.flags | secondCircle.matrixFlags);
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		firstCircle = ((PGConic) inputs[0]).conicData;
		secondCircle = ((PGConic) inputs[1]).conicData;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] { new PGPoint(), new PGPoint() };
		first = ((PGPoint) outputs[0]).vector;
		second = ((PGPoint) outputs[1]).vector;
		outputs[0].algorithm = this;
		outputs[1].algorithm = this;
		return outputs;
	}

	/**
	 * Each input circle is registered as a dependency of the given parent, not of a particular
	 * output.
	 */
	public void addDependencies(Vector depv, PGElement parent) {
		addDependency(depv, inputs[0], parent);
		addDependency(depv, inputs[1], parent);
	}
}
