package de.telnetec.algorithms;

import java.util.Vector;

import unnamed.DoubleValue;

/**
 * Iterated function system: one weight per map. A map is drawn with the probability of its
 * weight, samples.elementAt(i).value / total.
 */
public class IFS extends Algorithm {

	// the weights, DoubleValues
	public Vector samples = new Vector();
	public double total;

	/**
	 * Keeps the list itself and sums its values.
	 */
	public void setWeights(Vector w) {
		samples = w;
		total = 0;
		for (int i = 0; i < w.size(); i++)
			total += ((DoubleValue) w.elementAt(i)).value;
	}
}
