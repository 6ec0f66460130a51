package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Program;

import unnamed.ElementList;

/**
 * An algorithm the Define tool builds from the selection: getMinElements gives the status message
 * number, isValidSelection tells when the selection is complete.
 */
public interface Definable {

	public void setGeometry(Geometry g);

	public void setConstruction(Program p);

	public boolean clearsSelection();

	public boolean allowsShiftPick();

	public void setArguments(ElementList el);

	public boolean isValidSelection(ElementList el);

	public int getMinElements(ElementList el);

	public PGElement[] createElements();

	public void update();

	public void attach();

	public void complete();

	public PGElement[] getOutput();
}
