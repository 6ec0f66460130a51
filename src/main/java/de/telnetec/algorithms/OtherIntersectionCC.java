/*
 * Finds one intersection of two conics, chosen by its distance from a given point. update forms
 * the common chord of conicA and conicB, builds that line's cross matrix, sandwiches conicA with
 * it, reduces the rank and extracts two points. It then copies the one farther from point into the
 * single output. Inputs are ordered conic, conic, point.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import unnamed.ColorScheme;
import unnamed.Dependency;
import unnamed.Kernel;

public class OtherIntersectionCC extends Algorithm {
	public Kernel intersection1=new Kernel();
	public Kernel intersection2=new Kernel();
	public ColorScheme conicA,conicB;
	public Kernel point;
	public ColorScheme tmpConic1 = new ColorScheme();
	public ColorScheme tmpConic2 = new ColorScheme();
  private Complex tmpComplex = new Complex();
  private Kernel tmpPoint1 = new Kernel();		
  private Kernel tmpPoint2 = new Kernel();		

	public void update() {		
		// Builds half of a(B)·v(A) − a(A)·v(B), where v is setFromMatrix and a the x² coefficient,
		// the common chord. Each coefficient scales the other conic's vector.
		tmpComplex.assign(conicB.m00r, conicB.m00i);
		tmpPoint2.setFromMatrix(conicA).scale(tmpComplex);
		tmpComplex.assign(conicA.m00r, conicA.m00i);
		tmpPoint1.setFromMatrix(conicB).scale(tmpComplex);
    tmpPoint2.subtract(tmpPoint1);
		tmpPoint2.zRe*=0.5;
		tmpPoint2.zIm*=0.5;
		// When setFlags returns false, both intersections are cleared and the output keeps its
		// previous vector.
		if(tmpPoint2.setFlags(conicA.matrixFlags|conicB.matrixFlags)) {
			 tmpConic2.setCrossMatrix(tmpPoint2);			
			 // tmpConic1 becomes the transposed cross matrix times conicA times the cross matrix;
			 // reduceRank and extractPoints then take both intersection points from it.
			 tmpConic1.assign(tmpConic2).transpose().multiply(conicA).multiply(tmpConic2);
			 tmpConic1.reduceRank(tmpConic2);
			 tmpConic1.extractPoints(intersection1,intersection2);
       intersection1.setFlags(conicA.matrixFlags|conicB.matrixFlags);
			 intersection2.setFlags(conicA.matrixFlags|conicB.matrixFlags);
			
			 // use the intersection farther away from the given point
			 double diff1=point.distance(intersection1);
			 double diff2=point.distance(intersection2);			
			 // Equal distances pick intersection1.
			 if(diff1<diff2) {
			   ((PGPoint)outputs[0]).vector.assign(intersection2);
			 } else {
			   ((PGPoint)outputs[0]).vector.assign(intersection1);				
			 }
		} else { intersection1.clear(); intersection2.clear(); }
		
    
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		// There is no try block here, so a wrong input type throws ClassCastException to the
		// caller.
		conicA = ((PGConic)inputs[0]).conicData;
		conicB = ((PGConic)inputs[1]).conicData;		
		point = ((PGPoint)inputs[2]).vector;
	}

	public PGElement [] createElements() {
		outputs = new PGElement[1];
		outputs[0] = new PGPoint();
		outputs[0].algorithm=this;
		return outputs;
	}

  public void addDependencies(java.util.Vector depv, PGElement parent) {
		// Only the two conics are linked to the output; the reference point gets no dependency.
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
