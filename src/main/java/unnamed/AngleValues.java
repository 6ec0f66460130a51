package unnamed;

import de.telnetec.algorithms.Algorithm;

/**
 * An angle's two arms as directions: the angle turns firstDirection into secondDirection. The
 * angle tools read them to fix the angle's orientation.
 */
public abstract class AngleValues extends Algorithm {

	/**
	 * Neither is ever null: each field starts as its own Kernel.
	 */
	public Kernel firstDirection = new Kernel();
	public Kernel secondDirection = new Kernel();
}
