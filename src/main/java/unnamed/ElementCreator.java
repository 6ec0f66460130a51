package unnamed;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.awt.Point;

/**
 * The point at one end of a MultiAdd gesture: a free point of its own that follows the mouse (a
 * preview until the tool inserts it), or an existing point found at its position.
 */
public class ElementCreator {

	public PGPoint created;
	public PGElement existing;
	public CinderellaPort port;
	public Kernel position = new Kernel();

	/**
	 * The own point is built uncommitted, so it stays a preview until the tool inserts it.
	 */
	public ElementCreator() {
		FreePoint f = new FreePoint();
		created = (PGPoint) f.createElements()[0];
		created.setCommitted(false);
	}

	public PGElement[] getElements() {
		return new PGElement[] { created };
	}

	public void setPort(CinderellaPort p) {
		port = p;
	}

	/** The own point moves to k and what is built on it follows; the point found there is looked up. */
	public void setPosition(Kernel k) {
		position.assign(k);
		// The own point is moved first; the algorithm calls below then bring what is built on it
		// up to date with the new spot.
		created.moveTo(k);
		created.algorithm.update();
		created.algorithm.attach();
		created.algorithm.complete();
		// Only points that show a label need it refreshed.
		if (created.label != null)
			port.document.updateLabelable((Labelable) created.algorithm);
		// The lookup runs after the move, against the new position.
		update();
	}

	/** Looks for an existing point under the position, other than the own one. */
	public void update() {
		// Cleared first, so a point found earlier does not stay when there is no port or no hit.
		existing = null;
		if (port == null)
			return;
		ElementCollector hits = new ElementCollector(port.document);
		Point p = new Point();
		port.worldToPixel(position, p);
		hits.pickFresh(port, p.x, p.y);
		// Takes the first hit other than the own point, which sits at the same position and would
		// always be found.
		for (int i = 0; i < hits.points.size() && existing == null; i++)
			if (hits.points.elementAt(i) != created)
				existing = (PGElement) hits.points.elementAt(i);
	}

	public boolean hasExisting() {
		return existing != null;
	}

	public PGElement getExisting() {
		return existing;
	}

	public PGElement getCreated() {
		return created;
	}
}
