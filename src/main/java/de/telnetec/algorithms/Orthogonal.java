/*
 * Builds a line through a point, perpendicular to a given line under the geometry's inverse
 * metric. setElements takes the line and the point and fetches the inverse metric, and
 * setConstruction fetches it again so a new construction's geometry is used. update multiplies the
 * inverse metric by the line vector and crosses the result with the point, storing it in the
 * single PGLine output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Program;

import unnamed.ColorScheme;
import unnamed.Dependency;
import unnamed.ElementList;
import unnamed.Kernel;

public class Orthogonal extends Algorithm implements MultiAddable,  Definable{
    
    
	private ColorScheme inverseMetric;
    
	public Kernel line, point, perpendicular;
	
	public int getInputMode() { return 1; }	

	
	public void update() {
		// The output line carries the union of the point's and the line's flags.
		perpendicular.setProduct(inverseMetric,line).crossWith(point).setFlags(point.flags|line.flags);
	}
	
	public void setElements(PGElement[] p) {
		super.setElements(p);
		try {
		  // Input order is line first and point second, matching setArguments.
		  point = ((PGPoint)inputs[1]).vector;
			line = ((PGLine)inputs[0]).vector;
			inverseMetric=geometry.getInverseMetric();
		} catch (Exception e) { e.printStackTrace();}
	}

  public void setConstruction(Program p){
    super.setConstruction(p);
		inverseMetric=geometry.getInverseMetric();    
  }
	public PGElement [] createElements() {
		outputs = new PGElement[1];
		outputs[0] = new PGLine();
		perpendicular = ((PGLine) outputs[0]).vector;
		outputs[0].algorithm=this;
		return outputs;
	}
	
	public int getMinElements(ElementList el) {
		// For example, one point and no lines gives 2, no points with one line gives 3, and two
		// lines with one point gives 1.
		if(el.points>=2) return 0;
		if(el.lines>=2) return 1; 
		if(el.points==1 && el.lines==0) return 2;
		if(el.points==0) {
			if(el.lines==0) return 4; else return 3;
		}
		return 4;
	}
  public void setArguments(ElementList el) {
		setElements(new PGElement[] { el.getLine(0), el.getPoint(0) });
	}
	
	public boolean isValidSelection(ElementList el) {
		return el.points==1 && el.lines==1;
	}

	public void addDependencies(java.util.Vector depv, PGElement parent) {
		Dependency c=new Dependency();
		// Only the point, inputs[1], is linked to the output line.
		c.setElements(new PGElement[] { inputs[1], outputs[0] });
		c.createElements(); c.update();
		depv.addElement(c);
	}
	
	
}
