/*
 * Stores an angle mark's arm ends, vertex and value, and reports no incidence with any element.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;

import unnamed.Kernel;

public class PGAngleMark extends PGElement {
	public Kernel armStart, armEnd, vertex;
	public Complex angleValue;
	private static String typeName = "PGAngleMark";

	public boolean isOnLocus(PGElement e) {
		return false;
	}

	public boolean isOn(PGElement e) {
		return false;
	}
}
