/*
 * Finds the intersection of a conic and a line that lies farther from a given point. update builds
 * the line's cross matrix, sandwiches the conic with it, reduces the rank and extracts two
 * intersections, then copies the farther one into the single PGPoint output. Inputs are ordered
 * conic, line, point, and dependencies link only the conic and the line to the output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import unnamed.ColorScheme;
import unnamed.Dependency;
import unnamed.Kernel;

public class OtherIntersectionCL extends Algorithm{
	public Kernel intersection1=new Kernel();
	public Kernel intersection2=new Kernel();
	public ColorScheme conic;
	public Kernel line;
	public Kernel point;
	public ColorScheme tmpConic1 = new ColorScheme();
	public ColorScheme tmpConic2 = new ColorScheme();
  private Complex tmpComplex1 = new Complex();
  private Complex tmpComplex2 = new Complex();		

	public void update() {
		
		tmpConic2.setCrossMatrix(line);
		// The product is the transposed cross matrix times the conic times the cross matrix;
		// reduceRank and extractPoints then get both points from it.
		tmpConic1.assign(tmpConic2).transpose().multiply(conic).multiply(tmpConic2);
		tmpConic1.reduceRank(tmpConic2);		
				
		tmpConic1.extractPoints(intersection1,intersection2);
	
		// Both candidates carry the union of the conic's matrix flags and the line's flags.
		intersection1.setFlags(conic.matrixFlags|line.flags);
		intersection2.setFlags(conic.matrixFlags|line.flags);

	
    // use the intersection farther away from the given point
    double diff1=point.distance(intersection1);
		double diff2=point.distance(intersection2);
    // Equal distances pick intersection1.
    if(diff1<diff2) {
	 	  ((PGPoint)outputs[0]).vector.assign(intersection2);
		} else {
      ((PGPoint)outputs[0]).vector.assign(intersection1);				
		}

	}
  
	public void setElements(PGElement[] p) {
		super.setElements(p);
		try {
		// If a cast fails, the exception is printed and the fields after it keep their previous
		// values.
		conic = ((PGConic)inputs[0]).conicData;
		line = ((PGLine)inputs[1]).vector;		
		point = ((PGPoint)inputs[2]).vector;
		} catch (Exception e) { e.printStackTrace();}
		
	}

	public PGElement [] createElements() {
		outputs = new PGElement[1];
		outputs[0] = new PGPoint();
		outputs[0].algorithm=this;
		return outputs;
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



}
