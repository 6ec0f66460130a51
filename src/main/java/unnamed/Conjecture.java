package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * A relation found between an existing and a new element. compute checks it at the current
 * position and sets valid.
 */
public abstract class Conjecture extends Step {

	public boolean valid;

	public void setElements(ElementList el) {
		// Copies in list order. Every entry must be a PGElement, or the cast throws. An empty list
		// gives an empty array.
		PGElement[] p = new PGElement[el.size()];
		for (int i = 0; i < p.length; i++)
			p[i] = (PGElement) el.elementAt(i);
		setElements(p);
	}

	public abstract void compute();
}
