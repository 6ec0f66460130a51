/*
 * Computes the point where two lines meet and holds it as the single PGPoint output. setElements
 * binds the two line vectors, createElements binds the output vector, and update writes their
 * cross product into it. Dependencies link each line to the point, and containsPoint narrows its
 * test only for segment inputs.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

import unnamed.Dependency;
import unnamed.ElementList;
import unnamed.Kernel;

public class Meet extends Algorithm implements Definable {
	
	
	


	public Kernel firstLine, secondLine, intersection;

	

	public void update() {
		// The flags are OR-ed, so any flag on either line carries over to the intersection.
		intersection.cross(firstLine,secondLine).setFlags(firstLine.flags|secondLine.flags);
	}

	
	public void setElements(PGElement[] p) {
		super.setElements(p);
		try {
			firstLine = ((PGLine)inputs[0]).vector;
			secondLine = ((PGLine) inputs[1]).vector;
		} catch (Exception e) { e.printStackTrace();}
	}

	public PGElement [] createElements() {
		outputs = new PGElement[1];
		outputs[0] = new PGPoint();
		intersection = ((PGPoint) outputs[0]).vector;
		outputs[0].algorithm=this;
		return outputs;
	}
	
	public void setArguments(ElementList el) {
		setElements(new PGElement[] { el.getLine(0), el.getLine(1)});
	}

	public int getMinElements(ElementList el) {
		// More than two lines gives 0, exactly one gives 1, and both zero and two lines give 2.
		if(el.lines>2) return 0;
		if(el.lines==1) return 1; 
		return 2;
	}
	
	public boolean isValidSelection(ElementList el) {
		return el.lines==2;
	}

	public void addDependencies(java.util.Vector depv, PGElement parent) {
		Dependency a=new Dependency();
		a.setElements(new PGElement[] { inputs[0], outputs[0] });
		a.createElements(); a.update();
		depv.addElement(a);
		Dependency b=new Dependency();
		b.setElements(new PGElement[] { inputs[1], outputs[0] });
		b.createElements(); b.update();
		depv.addElement(b);	
	}

  public boolean containsPoint(Kernel p) {
    boolean result=true;
    // Plain lines never reject p, and each segment input must also contain it; with two plain
    // lines the result is true for any p.
    if(inputs[0] instanceof PGSegment) result &= ((PGSegment)inputs[0]).containsPoint(p); 
    if(inputs[1] instanceof PGSegment) result &= ((PGSegment)inputs[1]).containsPoint(p); 
    return result;
  }
}
