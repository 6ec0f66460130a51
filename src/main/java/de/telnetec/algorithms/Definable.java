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

	/**
	 * True once the selection holds exactly what setArguments reads.
	 */
	public boolean isValidSelection(ElementList el);

	/**
	 * Per the type comment, this is the status message number for the current selection, not a
	 * count to compare against.
	 */
	public int getMinElements(ElementList el);

	public PGElement[] createElements();

	public void update();

	public void attach();

	public void complete();

	public PGElement[] getOutput();

	// the same steps under the names the Define tools call (Algorithm hands them on)

	public void setDocument(Program p);

	public void define(ElementList el);

	public PGElement[] createOutput();

	public void compute();

	public void validate();

	public PGElement[] createElement();

	public void registerInputs();

	public void registerOutputs();
}
