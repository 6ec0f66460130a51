package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;

import java.util.Random;
import java.util.Vector;

import unnamed.DoubleValue;
import unnamed.FlatOutputElement;
import unnamed.Kernel;
import unnamed.MoebiusTransformation;

/**
 * Iterated function system: the inputs are the maps (transformations), one weight per map. A map
 * is drawn with the probability of its weight, samples.elementAt(i).value / total. update fills
 * the output's points by random iteration from the origin.
 */
public class IFS extends Algorithm {

	// the weights, DoubleValues
	public Vector samples = new Vector();
	public double total;
	// weight / total of each map
	public double[] probabilities = new double[0];

	private Random random = new Random();
	private Kernel point = new Kernel();

	/**
	 * Keeps the list itself and sums its values.
	 */
	public void setWeights(Vector w) {
		// The list is kept, not copied. Later changes to its values reach total and probabilities
		// only when setWeights runs again.
		samples = w;
		total = 0;
		for (int i = 0; i < w.size(); i++)
			total += ((DoubleValue) w.elementAt(i)).value;
		// With a total of zero, every probability is NaN or infinite.
		probabilities = new double[w.size()];
		for (int i = 0; i < w.size(); i++)
			probabilities[i] = ((DoubleValue) w.elementAt(i)).value / total;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] { new PGIFS() };
		outputs[0].algorithm = this;
		// the branch choices, labels, sliders and toggles of its maps
		((PGIFS) outputs[0]).initTransforms();
		return outputs;
	}

	/**
	 * Applies a map drawn by the probabilities to p and returns its index; the last map takes
	 * what rounding leaves.
	 */
	public int nextTransform(Kernel p) {
		double r = random.nextDouble();
		int i = 0;
		// The index of a weight is the index of its map in inputs. Example: probabilities 0.5,
		// 0.3, 0.2 and r = 0.6 leave 0.1 and then -0.2, so map 1 is picked. With r = 0.9 the loop
		// stops at the last index, 2.
		while (i < probabilities.length - 1 && (r -= probabilities[i]) >= 0)
			i++;
		// A map is either a Moebius transformation or a flat element whose matrix dataA multiplies
		// the point.
		if (inputs[i] instanceof MoebiusTransformation)
			p.assign(((MoebiusTransformation) inputs[i]).apply(p));
		else
			p.multiply(((FlatOutputElement) inputs[i]).dataA);
		// Normalizing after every step keeps the coordinates from growing or shrinking over the
		// iterations.
		p.normalize();
		return i;
	}

	/**
	 * The points of the output, each the image of the one before; the first twenty steps from
	 * the origin are left out, so the points lie near the attractor.
	 */
	public void update() {
		PGIFS ifs = (PGIFS) outputs[0];
		// Starts at the origin (0, 0, 1) on every update, so each update draws a fresh random
		// sample.
		point.set(0, 0, 1);
		for (int i = 0; i < 20; i++)
			nextTransform(point);
		// Fills mapCount points, so ifs.maps must hold at least that many.
		for (int i = 0; i < ifs.mapCount; i++) {
			nextTransform(point);
			ifs.maps[i].assign(point);
		}
	}
}
