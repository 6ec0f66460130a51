/*
 * Undo record for a rename. storeFrom keeps the element and a copy of its label, applyTo renames
 * it back through the construction, and isSame reports whether the label is still the stored one.
 * refresh recomputes the element's algorithm and repaints the view.
 */
package de.telnetec.geometry;

import unnamed.App;
import unnamed.Refreshable;
import unnamed.ObjectModel;

public class PGLabelChangeRestorer implements ObjectModel, Refreshable {

	public String oldLabel;
	public PGElement element;

	public void storeFrom(Object x) {
		PGElement e = (PGElement) x;
		element = e;
		oldLabel = new String(e.label);
	}

	public void applyTo(Object x) {
		PGElement e = (PGElement) x;
		((PGElement) x).app.construction.rename(e, oldLabel);
	}

	public boolean isSame(Object x) {
		PGElement e = (PGElement) x;
		return e.label.equals(oldLabel);
	}

	public ObjectModel newInstance() {
		return new PGLabelChangeRestorer();
	}

	public boolean refresh() {
		// refresh uses the element saved by storeFrom, not the one passed to applyTo.
		element.algorithm.update();

		App a1 = element.getApp();
		a1.view.repaint();

		return true;
	}

}
