package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Program;

import unnamed.ElementList;

/**
 * An algorithm the SemiMultiAdd tool builds from one picked element; associate names the algorithm
 * class that replaces it once a second element is picked.
 */
public interface SemiMultiAddable {

	/**
	 * Returns the class, not an instance, of the algorithm that takes over once a second element
	 * is picked.
	 */
	public Class associate();

	public void setGeometry(Geometry g);

	public void setConstruction(Program p);

	public void setArguments(ElementList el);

	public PGElement[] createElements();

	public void update();

	public void attach();

	public void complete();

	public PGElement[] getOutput();

	// the steps under the names the tool calls (Algorithm hands them on)

	public int getInputMode();

	public void setInput(ElementList el);

	public PGElement[] preview();

	public void execute();

	public void cleanup();
}
