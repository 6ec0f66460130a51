package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import unnamed.ElementList;
import unnamed.Kernel;

/**
 * Distance of two points in the algorithm's geometry, as a number element; NaN where the
 * geometry gives no distance (a point at infinity, a complex point).
 */
public class Dist extends Algorithm {

	public Kernel first, second;
	public Complex value;

	public void update() {
		// When distance returns false, both parts become NaN. Otherwise the reused value would
		// keep the last distance.
		if (!geometry.distance(first, second, value))
			value.assign(Double.NaN, Double.NaN);
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		first = ((PGPoint) inputs[0]).vector;
		second = ((PGPoint) inputs[1]).vector;
	}

	public void setArguments(ElementList el) {
		setElements(new PGElement[] { el.getPoint(0), el.getPoint(1) });
	}

	// DefineMeasure's name for setArguments
	public void setMeasuredPoints(ElementList el) {
		setArguments(el);
	}

	public PGElement[] createElements() {
		// update writes into this Complex in place, so it must stay the object createValue
		// returned.
		value = createValue();
		return outputs;
	}
}
