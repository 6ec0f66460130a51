/*
 * Puts a conic's centre into a point output: setElements keeps the input conic's matrix,
 * createElements makes the point and keeps its vector, and update writes into that vector, so both
 * must run before update.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import unnamed.ColorScheme;
import unnamed.ElementList;
import unnamed.Kernel;

/**
 * Centre of a conic, its pole of the line at infinity.
 */
public class Center extends Algorithm implements Definable {

	public ColorScheme conic;
	public Kernel center;

	public void update() {
		// The point carries the conic's flags.
		center.centerOf(conic).setFlags(conic.matrixFlags);
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		conic = ((PGConic) inputs[0]).conicData;
	}

	public void setArguments(ElementList el) {
		setElements(new PGElement[] { el.getConic(0) });
	}

	public boolean isValidSelection(ElementList el) {
		return el.conics == 1;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] { new PGPoint() };
		center = ((PGPoint) outputs[0]).vector;
		outputs[0].algorithm = this;
		return outputs;
	}
}
