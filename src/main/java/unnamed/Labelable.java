package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.util.Vector;

/**
 * A free algorithm: its output can be dragged. A drag sets the target (setPosition), derives the
 * move from it (normalize) and takes it over (commit); moveTo does all three. The state objects
 * (loadState, saveState) are the free parameters.
 */
public interface Labelable {

	public void setPosition(PGElement e, Kernel k);

	public void normalize();

	public void commit();

	public void onMouseDown();

	public void onParameterChange(Complex c);

	/**
	 * Does setPosition, normalize and commit, in that order.
	 */
	public void moveTo(PGElement e, Kernel k);

	public boolean matchesAlgorithm(Algorithm a);

	/**
	 * How many state objects hold the free parameters that loadState and saveState exchange.
	 */
	public int getStateCount();

	public void loadState(Vector v);

	public void saveState(Vector v);
}
