package unnamed;

import java.io.PrintStream;

/**
 * A physics behaviour attached to an element (mass, spring, ...); it shows its parameters in the
 * inspector.
 */
public interface Behavior extends Inspectable {
	public static PrintStream debug = System.err;

	public void setEnabled(boolean b);
}
