package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

import unnamed.AbstractLineAlgorithm;
import unnamed.Dependency;
import unnamed.ElementList;
import unnamed.Kernel;

/**
 * Line through two points, the cross product of their vectors; a flag on either point carries
 * over to the line.
 */
public class Join extends Algorithm implements Definable, MultiAddable, AbstractLineAlgorithm {

	public Kernel first, second, line;

	public void update() {
		// Example: (1, 0, 1) and (0, 1, 1) give (-1, -1, 1), the line x + y = 1.
		line.cross(first, second).setFlags(first.flags | second.flags);
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		first = ((PGPoint) inputs[0]).vector;
		second = ((PGPoint) inputs[1]).vector;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = new PGLine();
		line = ((PGLine) outputs[0]).vector;
		outputs[0].algorithm = this;
		return outputs;
	}

	public void setArguments(ElementList el) {
		setElements(new PGElement[] { el.getPoint(0), el.getPoint(1) });
	}

	public int getMinElements(ElementList el) {
		return twoPointsMinElements(el);
	}

	public boolean isValidSelection(ElementList el) {
		// Exactly two points. A selection with more is not complete.
		return el.points == 2;
	}

	// MultiAdd creates both points
	public int getInputMode() {
		return 0;
	}

	/**
	 * Both points lie on the line.
	 */
	public void addDependencies(Vector depv, PGElement parent) {
		for (int i = 0; i < 2; i++) {
			// Each Dependency is built and updated at once. It is always tied to outputs[0], and
			// parent is not used.
			Dependency d = new Dependency();
			d.setElements(new PGElement[] { inputs[i], outputs[0] });
			d.createElements();
			d.update();
			depv.addElement(d);
		}
	}
}
