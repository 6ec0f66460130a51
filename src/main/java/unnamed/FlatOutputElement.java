package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * A projective transformation as an element: dataA maps points, dataB (always the adjoint of
 * dataA) maps lines. The flags tell which metric the map keeps, so a transformed conic keeps
 * its kind.
 */
public class FlatOutputElement extends PGElement {
	/**
	 * Each element owns its pair of maps; dataB has to change whenever dataA does.
	 */
	public ColorScheme dataA = new ColorScheme();
	public ColorScheme dataB = new ColorScheme();

	public boolean euclidean;
	public boolean hyperbolic;
	public boolean elliptic;
}
