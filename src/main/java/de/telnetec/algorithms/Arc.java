package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import unnamed.ElementList;
import unnamed.Kernel;

/**
 * The circle arc from the first point through the second to the third. The PGArc holds the circle
 * (conicData, as CircleBy3 makes it) and the three points: firstPoint and secondPoint are the
 * ends, center is the point between them (a point of the arc, not the circle's centre, so that
 * transformations map it like the ends).
 */
public class Arc extends Algorithm {

	public Kernel first, middle, last;
	public PGArc arc;

	public void update() {
		// The conic through I, J and the three points is their circle, written into the arc's own
		// matrix.
		ConicBy5.conicThrough(CircleBy3.I, CircleBy3.J, first, middle, last, arc.conicData);
		arc.conicData.matrixFlags = first.flags | middle.flags | last.flags;
		arc.conicData.normalize();
		// The arc keeps its own kernels, so normalizing them leaves the input points untouched.
		arc.firstPoint.assign(first).normalize();
		arc.center.assign(middle).normalize();
		arc.secondPoint.assign(last).normalize();
	}

	/**
	 * Recomputes the arc after its points moved (the tool's preview moves them).
	 */
	public void reset() {
		update();
		complete();
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		first = ((PGPoint) inputs[0]).vector;
		middle = ((PGPoint) inputs[1]).vector;
		last = ((PGPoint) inputs[2]).vector;
	}

	/**
	 * Also creates the arc: the preview reads the output right after.
	 */
	public void setArguments(ElementList el) {
		setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getPoint(2) });
		// Calling createElements again replaces the arc, and the earlier output is no longer
		// updated.
		createElements();
	}

	public PGElement[] createElements() {
		arc = new PGArc();
		arc.center = new Kernel();
		arc.firstPoint = new Kernel();
		arc.secondPoint = new Kernel();
		arc.isCircle = true;
		arc.setGeometry(Geometry.EUCLIDEAN);
		arc.algorithm = this;
		outputs = new PGElement[] { arc };
		return outputs;
	}
}
