/*
 * Computes the pole of a line with respect to a conic as the single PGPoint output. update copies
 * the adjoint of conicData into tmpConic and multiplies it by the line vector. The result keeps
 * the union of the conic's matrix flags and the line's flags.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import unnamed.ColorScheme;
import unnamed.ElementList;
import unnamed.Kernel;

public class PolarLine extends Algorithm implements Definable{
	public Kernel pole;
	public Kernel line;
  public ColorScheme conic;
	public ColorScheme tmpConic = new ColorScheme();

	public void update() {   
		tmpConic.assignAdjoint(conic);
		pole.setProduct(tmpConic,line).setFlags(conic.matrixFlags|line.flags);
	}
	
	public void setElements(PGElement[] p) {
		super.setElements(p);
		try {
			// Input order is line first and conic second, matching setArguments.
			line = ((PGLine)inputs[0]).vector;
			conic = ((PGConic) inputs[1]).conicData;
		} catch (Exception e) { e.printStackTrace();}
	}

	public PGElement [] createElements() {
		outputs = new PGElement[1];
		outputs[0] = new PGPoint();
		outputs[0].algorithm=this;
		pole = ((PGPoint) outputs[0]).vector;
		return outputs;
	}
	
	public int getMinElements(ElementList el) {
		// More than one conic gives 0, and more than one line gives 1. One conic with no lines
		// gives 2, one line with no conics gives 3, and anything else gives 4, including the valid
		// one-of-each selection.
		if(el.conics>1) return 0;
		if(el.lines>1) return 1; 
		if(el.conics==1 && el.lines==0) return 2;
		if(el.conics==0 && el.lines==1) return 3;
		return 4;
	}

	public void setArguments(ElementList el) {
		setElements(new PGElement[] { el.getLine(0), el.getConic(0) });
	}
	
	public boolean isValidSelection(ElementList el) {
		return el.conics==1 && el.lines==1;
	}
	
}
