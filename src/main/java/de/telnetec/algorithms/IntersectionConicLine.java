package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

import unnamed.AbstractCircleAlgorithm;
import unnamed.ElementList;

/**
 * The two points where a conic meets a line; they carry the flags of both.
 */
public class IntersectionConicLine extends AbstractCircleAlgorithm implements Definable {

	public void setElements(PGElement[] p) {
		super.setElements(p);
		// Input 0 must be the conic and input 1 the line. The casts fail otherwise.
		conicData = ((PGConic) inputs[0]).conicData;
		workVector = ((PGLine) inputs[1]).vector;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] { new PGPoint(), new PGPoint() };
		outputs[0].algorithm = this;
		outputs[1].algorithm = this;
		return outputs;
	}

	public void setArguments(ElementList el) {
		// The order comes from the element types, not from the picking order: conic first, then
		// line.
		setElements(new PGElement[] { el.getConic(0), el.getLine(0) });
	}

	public boolean isValidSelection(ElementList el) {
		// Exactly one conic and one line. More of either makes the selection invalid.
		return el.conics == 1 && el.lines == 1;
	}

	/**
	 * The point lies on the conic and on the line.
	 */
	public void addDependencies(Vector depv, PGElement parent) {
		addDependency(depv, inputs[0], parent);
		addDependency(depv, inputs[1], parent);
	}
}
