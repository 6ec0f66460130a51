package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;

import java.util.Vector;

import unnamed.Kernel;

/**
 * A line chosen at random once, when the algorithm is made (a helper of constructions that need
 * any line). The line is the saved state.
 */
public class RandomLine extends Algorithm {

	/**
	 * Drawn once per instance. loadState overwrites it, so a reloaded construction keeps its saved
	 * line.
	 */
	public Kernel line = new Kernel().randomize().normalize();

	public void update() {
		((PGLine) outputs[0]).vector.assign(line);
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] { new PGLine() };
		outputs[0].algorithm = this;
		return outputs;
	}

	public int getStateCount() {
		return 1;
	}

	public void loadState(Vector v) {
		line.assign((Kernel) v.elementAt(0));
	}

	public void saveState(Vector v) {
		// Adds the live Kernel, not a copy made here.
		v.addElement(line);
	}
}
