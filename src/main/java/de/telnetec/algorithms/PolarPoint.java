/*
 * Computes the polar line of a point with respect to a conic as the single PGLine output: update
 * multiplies conicData by the point vector and keeps the union of the conic's matrix flags and the
 * point's flags.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import unnamed.ColorScheme;
import unnamed.ElementList;
import unnamed.Kernel;

public class PolarPoint extends Algorithm implements Definable{
	public Kernel polarLine;
	public Kernel point;
  public ColorScheme conic;

	public void update() {   
		polarLine.setProduct(conic,point).setFlags(conic.matrixFlags|point.flags);
	}
	
	public void setElements(PGElement[] p) {
		super.setElements(p);
		try {
			// Input order is point first and conic second, matching setArguments.
			point = ((PGPoint)inputs[0]).vector;
			conic = ((PGConic) inputs[1]).conicData;
		} catch (Exception e) { e.printStackTrace();}
	}

	public PGElement [] createElements() {
		outputs = new PGElement[1];
		outputs[0] = new PGLine();
    outputs[0].algorithm=this;
		polarLine = ((PGLine) outputs[0]).vector;
		return outputs;
	}
	
	public int getMinElements(ElementList el) {
		// This follows the PolarLine scheme with points in place of lines. More than one conic
		// gives 0 and more than one point gives 1. One conic alone gives 2 and one point alone
		// gives 3. Everything else gives 4, including the one-of-each selection that
		// isValidSelection accepts.
		if(el.conics>1) return 0;
		if(el.points>1) return 1; 
		if(el.conics==1 && el.points==0) return 2;
		if(el.conics==0 && el.points==1) return 3;
		return 4;
	}

	public void setArguments(ElementList el) {
		setElements(new PGElement[] { el.getPoint(0), el.getConic(0) });
	}
	  
	public boolean isValidSelection(ElementList el) {
		return el.conics==1 && el.points==1;
	}
}
