package de.telnetec.algorithms;

import de.telnetec.math.Complex;

/**
 * An algorithm with an angle the user chooses (in degrees); the angle is its saved state.
 */
public interface Parameterizable {

	public Complex getDefaultAngle();

	/**
	 * d is in degrees, and it becomes the algorithm's saved state.
	 */
	public void setAngle(Complex d);

	public String getTypeName();
}
