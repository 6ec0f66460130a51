package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * A physics behaviour attached to an element (mass, spring, ...); it shows its parameters in the
 * inspector. The simulation of its App steps it in the levels it was added to and saves it with
 * its script.
 */
public interface Behavior extends Inspectable {
	/**
	 * Diagnostic output for all behaviours; an interface field is final, so this is always
	 * System.err.
	 */
	public static PrintStream debug = System.err;

	public void setEnabled(boolean b);

	/** Whether the simulation steps it: false while a blocker holds it. */
	public boolean isEnabled();

	/**
	 * The App whose simulation steps this behaviour.
	 */
	public void setContext(App c);

	/** Reads the start state from the elements, before the first step. */
	public void initialize();

	/** One step in level l. */
	public void step(int l);

	/** The behavior {...} block that sets it up again when read. */
	public void writeScript(PrintWriter pw, ExportContext pwc);
}
