package unnamed;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;

/**
 * A geometry defined by an element of the construction; that element counts as an ancestor of
 * every algorithm computed in this geometry.
 */
public class ComposedGeometry extends Geometry {
	/**
	 * The element whose value defines this geometry.
	 */
	public PGElement source;

	public PGElement getSource() {
		return source;
	}
}
