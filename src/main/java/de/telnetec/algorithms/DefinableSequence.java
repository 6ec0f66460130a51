package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Program;

import unnamed.ElementList;

/**
 * An algorithm built from a clicked chain of points (DefineSequence).
 */
public interface DefinableSequence {

	public void setGeometry(Geometry g);

	public void setConstruction(Program p);

	/**
	 * The element list holds the chain's points as DefineSequence collected them.
	 */
	public void setArguments(ElementList el);

	public PGElement[] createElements();

	public void update();

	public void attach();

	public void complete();

	public PGElement[] getOutput();

	// the steps under the names DefineSequence calls

	public void setPoints(ElementList el);

	public void prepare();

	public void compute();

	public void link();
}
