package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGFlat;

/**
 * An algorithm with two solutions. The subclass computes them into endA and endB; complete hands
 * them to the two outputs, and a drag keeps each solution on its output.
 */
public abstract class AbstractTransformAlgorithm extends Algorithm {

	public Kernel endA = new Kernel();
	public Kernel endB = new Kernel();

	// the solutions when the drag began
	public Kernel previousA = new Kernel();
	public Kernel previousB = new Kernel();

	/**
	 * With a single output the subclass writes it itself.
	 */
	public void complete() {
		// Only with two outputs are endA and endB copied to the outputs.
		if (outputs.length == 2) {
			((PGFlat) outputs[0]).vector.assign(endA);
			((PGFlat) outputs[1]).vector.assign(endB);
		}
		super.complete();
	}

	public void beginDrag() {
		previousA.assign(endA);
		previousB.assign(endB);
	}

	/**
	 * Swaps the solutions when they lie closer to each other's place at the start of the drag.
	 */
	public void endDrag() {
		// Example: if endA now lies 1 from previousB and endB lies 1 from previousA, while each
		// lies 5 from its own start, then 2 < 10 and the two are swapped.
		if (endA.distance(previousB) + endB.distance(previousA)
			< endA.distance(previousA) + endB.distance(previousB)) {
			// A copy, because endA.assign overwrites endA first.
			Kernel k = new Kernel().assign(endA);
			endA.assign(endB);
			endB.assign(k);
		}
	}
}
