package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Program;

import unnamed.ElementList;

/**
 * An algorithm the MultiAdd tool builds while creating its input points. getInputMode tells which
 * inputs: 0 two new points, 1 a picked line and a new point.
 */
public interface MultiAddable {

	public void setGeometry(Geometry g);

	public void setConstruction(Program p);

	/**
	 * The tool reads this to know what to create: 0 two new points, 1 a picked line and a new
	 * point.
	 */
	public int getInputMode();

	public boolean isValidSelection(ElementList el);

	/**
	 * Takes the inputs the tool created or picked.
	 */
	public void setArguments(ElementList el);

	public PGElement[] createElements();

	public void update();

	public void attach();

	public void complete();

	public PGElement[] getOutput();

	// the steps under the names the tool calls (Algorithm hands them on)

	public void setInput(ElementList el);

	public PGElement[] preview();

	public void execute();

	public void cleanup();
}
