/*
 * Finds the four meeting points of two conics; update passes the vectors of the four output points
 * to intersectConic, which fills them in place.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

import unnamed.ColorScheme;

/**
 * The four points where two conics meet, two on each line of a degenerate conic of their pencil.
 */
public class IntersectionConicConic extends Algorithm {

	public ColorScheme firstConic, secondConic;

	public void update() {
		firstConic.intersectConic(secondConic, ((PGPoint) outputs[0]).vector,
			((PGPoint) outputs[1]).vector, ((PGPoint) outputs[2]).vector,
			((PGPoint) outputs[3]).vector);
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		firstConic = ((PGConic) inputs[0]).conicData;
		secondConic = ((PGConic) inputs[1]).conicData;
	}

	/**
	 * All four outputs are points owned by this algorithm, and update relies on exactly four.
	 */
	public PGElement[] createElements() {
		outputs = new PGElement[4];
		for (int i = 0; i < 4; i++) {
			outputs[i] = new PGPoint();
			outputs[i].algorithm = this;
		}
		return outputs;
	}

	/**
	 * Both conics become dependencies of the given parent.
	 */
	public void addDependencies(Vector depv, PGElement parent) {
		addDependency(depv, inputs[0], parent);
		addDependency(depv, inputs[1], parent);
	}
}
