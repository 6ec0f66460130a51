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
}
