package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import unnamed.ElementList;
import unnamed.Kernel;

/**
 * Midpoint of two points in the algorithm's geometry: with z = 1 each point is weighted by the
 * other's root of its metric value, p sqrt(q^T M q) + q sqrt(p^T M p). The Euclidean metric z^2
 * gives p + q.
 */
public class Mid extends Algorithm implements Definable {

	public Kernel first, second, mid;
	private Kernel a = new Kernel(), b = new Kernel();
	private Complex rootA = new Complex(), rootB = new Complex();

	public void update() {
		// The weights assume z = 1, so both copies are dehomogenized. first and second stay
		// untouched.
		a.assign(first).dehomogenize();
		b.assign(second).dehomogenize();
		// rootA = sqrt(a^T M a). With the Euclidean metric z^2 this is 1, so (0, 0, 1) and (2, 4,
		// 1) give (2, 4, 2), the point (1, 2).
		rootA.dot(geometry.getMetric(), a).sqrt();
		rootB.dot(geometry.getMetric(), b).sqrt();
		// b.scale changes the copy b, not second.
		mid.assign(a).scale(rootB).add(b.scale(rootA)).setFlags(first.flags | second.flags);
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
	public void setInputPoints(ElementList el) {
		setArguments(el);
	}

	public int getMinElements(ElementList el) {
		return twoPointsMinElements(el);
	}

	public boolean isValidSelection(ElementList el) {
		// Exactly two points.
		return el.points == 2;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] { new PGPoint() };
		mid = ((PGPoint) outputs[0]).vector;
		outputs[0].algorithm = this;
		return outputs;
	}
}
