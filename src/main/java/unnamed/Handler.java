package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.Program;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the program of a moved free element: the algorithms that depend on it, recomputed in order
 * (Program.recalculate), then the passes of the schedule. A locus trace drives the handler itself
 * (looping) and changes the schedule while it runs.
 */
public class Handler {

	// recompute the loci of the program
	public static final int LOCI = 0;
	// refresh the validity and visibility of the program's outputs
	public static final int VALIDITY = 3;
	// only mark the loci of the program for a later retrace
	public static final int MARK_LOCI = 4;

	public Program construction;

	// the construction's programs, keyed by free algorithm (handed over by Program.reset)
	public Hashtable programs;

	// the program in effect: the last one executed or set
	public Vector program;

	public Schedule schedule = new Schedule();

	// a locus trace is moving the free element
	public boolean looping;

	// the program in effect is set and may run
	public boolean running = true;

	public Handler(Program p) {
		construction = p;
		// A new handler recomputes the loci after every run until the schedule changes.
		schedule.add(LOCI);
	}

	public void setProgram(Vector v) {
		program = v;
	}

	public void execute(Labelable e) {
		// Dependents are recomputed before the passes, so the passes see the new positions.
		construction.recalculate(e);
		// Needs programs handed over by Program.reset before the first run.
		setProgram((Vector) programs.get(e));
		for (int i = 0; i < schedule.codes.length; i++) {
			switch (schedule.codes[i]) {
				case LOCI :
					construction.updateLociIn(program);
					break;
				case VALIDITY :
					construction.updateValidity(program);
					break;
				case MARK_LOCI :
					// Only flags each locus as dirty; the retrace itself happens later.
					for (int j = 0; j < program.size(); j++) {
						Algorithm a = (Algorithm) program.elementAt(j);
						if (a.getOutput()[0] instanceof PGLocus)
							((PGLocus) a.getOutput()[0]).dirty = true;
					}
					break;
			}
		}
	}
}
