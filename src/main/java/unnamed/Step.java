/*
 * Records a relation as an ordered element array, caching the locus among them whenever
 * setElements replaces it. hasElements compares position by position and hashCode folds in order,
 * so reordered elements don't match and usually hash differently.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;

/**
 * A relation between construction elements. locus is the locus among them, if any.
 */
public class Step {

	public PGElement[] elements = new PGElement[0];

	public PGLocus locus;

	public PGElement[] getElements() {
		return elements;
	}

	public void setElements(PGElement[] p) {
		elements = p;
		locus = null;
		for (int i = 0; i < p.length; i++) {
			// Each locus found overwrites the last, so with two the later wins; without one, locus
			// stays null.
			if (p[i] instanceof PGLocus)
				locus = (PGLocus) p[i];
		}
	}

	/**
	 * Same elements in the same order.
	 */
	public boolean hasElements(Step s) {
		if (s.elements.length != elements.length)
			return false;
		for (int i = 0; i < elements.length; i++) {
			// Identity, not equals.
			if (s.elements[i] != elements[i])
				return false;
		}
		return true;
	}

	public int hashCode() {
		int h = 0;
		for (int i = 0; i < elements.length; i++)
			h = 31 * h + elements[i].hashCode();
		return h;
	}

	public String toString() {
		String name = getClass().getName();
		StringBuffer sb = new StringBuffer(name.substring(name.lastIndexOf('.') + 1));
		for (int i = 0; i < elements.length; i++) {
			sb.append(" ");
			sb.append(elements[i]);
		}
		return sb.toString();
	}
}
