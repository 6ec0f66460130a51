package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.Program;

/**
 * An algorithm that moves a free element itself (a locus trace) through the construction's
 * handler, the runner.
 */
public abstract class Construction extends Algorithm {

	public Handler runner;

	public void setConstruction(Program p) {
		super.setConstruction(p);
		// runner is null until a construction is set; after that it is the program's handler.
		runner = p.handler;
	}
}
