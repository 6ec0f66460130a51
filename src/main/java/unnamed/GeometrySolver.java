package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Program;

import java.util.Vector;

/**
 * Checks conjectures numerically at the current position of the construction.
 */
public class GeometrySolver implements Solver {

	public Program construction;

	public GeometrySolver(Program p) {
		construction = p;
	}

	public static Solver create(Program p) {
		return new GeometrySolver(p);
	}

	/**
	 * Drops every conjecture that does not involve e or does not hold.
	 */
	public boolean solve(PGElement e) {
		Vector c = construction.conjectures;
		// Walks backwards so removing an entry does not skip the next one.
		for (int i = c.size() - 1; i >= 0; i--) {
			Conjecture s = (Conjecture) c.elementAt(i);
			// Recomputed before valid is read, so the verdict matches the current position.
			s.compute();
			if (!s.valid || !involves(s, e))
				c.removeElementAt(i);
		}
		// The list is changed in place; true when at least one conjecture about e still holds.
		return c.size() > 0;
	}

	private boolean involves(Step s, PGElement e) {
		for (int i = 0; i < s.elements.length; i++) {
			if (s.elements[i] == e)
				return true;
		}
		return false;
	}
}
