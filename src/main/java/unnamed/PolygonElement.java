package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

/**
 * A polygon through the PGPoints in points. Its colour index is remapped when old files are read
 * in compatibility mode.
 */
public class PolygonElement extends PGElement {
	public Vector points = new Vector();

	/** Another polygon with the same vertices in the same order. */
	public boolean isOnLocus(PGElement e) {
		if (!(e instanceof PolygonElement))
			return false;
		Vector other = ((PolygonElement) e).points;
		// Vertices are compared pairwise by index, so the same polygon started at another vertex
		// or traversed the other way round does not count as on the locus.
		if (other.size() != points.size())
			return false;
		for (int i = 0; i < points.size(); i++)
			if (!((PGPoint) points.elementAt(i)).isOnLocus((PGPoint) other.elementAt(i)))
				return false;
		return true;
	}
}
