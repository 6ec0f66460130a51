package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * Checks the construction's current conjectures for a new element.
 */
public interface Solver {

	/**
	 * Keeps the conjectures that hold for e; true when at least one does.
	 */
	public boolean solve(PGElement e);
}
