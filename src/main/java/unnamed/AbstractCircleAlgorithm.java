package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGFlat;

/**
 * Two points on a conic: the subclass sets the conic (conicData) and a line (workVector) through
 * it, update puts the two points where they meet into outputs 0 and 1.
 */
public abstract class AbstractCircleAlgorithm extends Algorithm {

	public Kernel workVector;
	public ColorScheme conicData;

	public void update() {
		conicData.intersectLine(workVector, ((PGFlat) outputs[0]).vector,
			((PGFlat) outputs[1]).vector);
	}

	/**
	 * Swaps the two points unless output 0 lies on the side the direction d (a point at
	 * infinity) points to from the point c, so that it follows d all the way round.
	 */
	public void orderAlong(Kernel c, Kernel d) {
		Kernel p = ((PGFlat) outputs[0]).vector;
		// Only real parts are read, and both points are divided by their zRe. Example: c =
		// (0,0,1), d = (1,0,0), p = (2,0,1) gives 2 >= 0, so nothing is swapped. A NaN fails the
		// test and causes a swap.
		if ((p.xRe / p.zRe - c.xRe / c.zRe) * d.xRe + (p.yRe / p.zRe - c.yRe / c.zRe) * d.yRe >= 0)
			return;
		Kernel q = ((PGFlat) outputs[1]).vector;
		// A copy, because p.assign overwrites p before q takes its old value.
		Kernel swap = new Kernel().assign(p);
		p.assign(q);
		q.assign(swap);
	}
}
