package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * An incidence the construction guarantees: an algorithm's input and its output, made by
 * Algorithm.addDependencies in the algorithm's steps (setElements, createElements, update).
 */
public class Dependency extends IncidenceConjecture {

	/**
	 * The record's elements are its two given elements.
	 */
	public PGElement[] createElements() {
		// Returns the given elements rather than making new ones; the incidence is between
		// existing elements.
		return elements;
	}

	public void update() {
		// Only checks the incidence again at the current position.
		compute();
	}
}
