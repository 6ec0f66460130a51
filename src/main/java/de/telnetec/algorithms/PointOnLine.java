/*
 * Keeps a point bound to a line or segment input. Type 0 projects the free vector tmpVector onto
 * the line; type 1 interpolates at ratio between the two inputs of the segment's algorithm. The
 * drag hooks onMouseDown, setPosition and normalize fix lineStart and lineEnd, and
 * onParameterChange and commit then move tmpVector between them. Both of those set isUpdating, so
 * the next update projects tmpVector even on a segment and refreshes ratio. tmpVector and ratio
 * are registered with the construction, and tmpVector is the saved state.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;

import unnamed.AbstractLineAlgorithm;
import unnamed.Dependency;
import unnamed.Labelable;
import unnamed.Kernel;

public class PointOnLine extends Algorithm implements Labelable{
	public final Kernel projection = new Kernel();

	public PGPoint point;
	public PGFlat line;
	// 0: free point on a line, 1: point bound to a segment by its ratio
	public int type=1;
	

	public Kernel tmpVector=new Kernel();
	public Complex ratio=new Complex();
	public Complex tmpRatio=new Complex();
	public Complex tmpRatio2=new Complex();
	public boolean clampToSegment = false;
	public boolean isUpdating=false;
  public boolean dragging;
  public Kernel lineStart = new Kernel();
  public Kernel lineEnd = new Kernel();
  public Kernel lineStartVec = new Kernel();
  public Kernel lineEndVec = new Kernel();
  public Kernel pointVec = new Kernel();

  public Kernel mouseTarget=new Kernel();

	
	/**
	 * Stores the current position of the point as free parameter.
	 */
	public void updateFromLine() {
		tmpVector.assign(point.vector);
	}

	public void updateRatio() {
    lineStartVec.assign(((PGFlat)line.algorithm.getInputs()[0]).vector);
    lineEndVec.assign(((PGFlat)line.algorithm.getInputs()[1]).vector).dehomogenize();
    // A start at infinity forces ratio to 1 unless ratio is already 0, and an end at infinity
    // forces 0; both cases return before any determinant is taken.
    if(lineStartVec.isAtInfinity() && !ratio.isZero()) {
      ratio.setReal(1.0);
      return;
    }     
    if(lineEndVec.isAtInfinity()) {
      ratio.setReal(0.0);
      return;
    }     
    
    pointVec.assign(point.vector).dehomogenize();
    // ratio = det(start, point, line) / det(start, end, line). For start (0,0,1), end (2,0,1),
    // point (1,0,1) and line (0,1,0), the determinants are 1 and 2, so ratio is 0.5, the fraction
    // of the way from start to end.
    tmpRatio.det(lineStartVec, lineEndVec,line.vector);
		ratio.det(lineStartVec, pointVec,line.vector);
    ratio.divide(tmpRatio);
	}

	public void update() {
		// The projection path always runs for a free line, but for a segment it runs only right
		// after onParameterChange, commit or loadState, since isUpdating is cleared below.
		if(type==0 || isUpdating) {
      // The result left in projection is crossed with the line vector to place the point on the
      // line.
      geometry.perpendicular(line.vector,tmpVector,projection);
			point.vector.cross(projection,line.vector).setFlags(line.vector.flags);
			// ratio is refreshed only when the line comes from an AbstractLineAlgorithm, whose
			// first two inputs updateRatio reads.
			if(line.algorithm instanceof AbstractLineAlgorithm) updateRatio();
		} else if (type==1) {
      // The segment path interpolates the dehomogenized endpoint inputs at ratio, so the point
      // keeps its fraction when the endpoints move.
      lineStartVec.assign(((PGFlat)line.algorithm.getInputs()[0]).vector).dehomogenize();
      lineEndVec.assign(((PGFlat)line.algorithm.getInputs()[1]).vector).dehomogenize();
			point.vector.setInterpolated(lineStartVec,lineEndVec,ratio);
		}
		// Clearing the flag here makes each isUpdating request apply to exactly one update.
		isUpdating=false;
	}

	public void onParameterChange(Complex c) {
		isUpdating=true;
		// Interpolates between the lineStart and lineEnd that normalize set; isUpdating makes the
		// following update project this vector onto the line.
		tmpVector.setInterpolated(lineStart,lineEnd,c);
		tmpVector.normalize();
	}

	public void commit() {
		isUpdating=true;
		tmpVector.assign(lineEnd);
	}

	public void setPosition(PGElement changed, Kernel p) { 
    mouseTarget.assign(p);
    dragging=false;
  }
	
	public void normalize() {
	  lineStart.assign(point.vector).normalize();
	  // While dragging after onMouseDown, lineEnd is lineStart nudged by 0.02; after setPosition
	  // it aims at the mouse target instead.
	  if(dragging) {
	    lineEnd.assign(lineStart).perturb(0.02);
	  } else {
      lineEnd.assign(mouseTarget).normalize();
      if(line.algorithm instanceof AbstractLineAlgorithm) {
        geometry.perpendicular(line.vector,lineEnd,projection);
        // This projects the mouse target and already writes point and ratio here, before any
        // update.
        point.vector.cross(projection,line.vector).setFlags(line.vector.flags);      
        updateRatio();
        // On a clamped segment, a target past either end sets lineEnd to that endpoint: ratio 1.3
        // gives the second input and ratio -0.2 the first.
        if(clampToSegment && ratio.real>1.0) {
          lineEnd.assign(((PGFlat) line.algorithm.getInputs()[1]).vector);
        }
        if(clampToSegment && ratio.real<0) {
          lineEnd.assign(((PGFlat) line.algorithm.getInputs()[0]).vector);
        }
      }
    }
	}

	public void onMouseDown() {
	  dragging=true;
	}
	
	public PGElement [] createElements() {
		outputs = new PGElement[1];
		outputs[0] = new PGPoint();
		point=(PGPoint)outputs[0];
		point.algorithm=this;
		return outputs;
	}
	
	public void setElements(PGElement[] p) {
		super.setElements(p);
		try {
			line = (PGFlat) inputs[0];
      if(inputs[0] instanceof PGLine) {
        type=0;
        clampToSegment=false;
      }
			// This check follows the PGLine one, so an input matching both ends up as a segment;
			// an input matching neither keeps the previous type and clamp setting.
			if(inputs[0] instanceof PGSegment) {
        type=1;
        clampToSegment=true;
      }
		} catch (Exception e) { e.printStackTrace(); }
    // This is set after super.setElements, so this algorithm computes in Euclidean geometry
    // whatever the superclass assigned.
    geometry=Geometry.EUCLIDEAN;
	}
	

	public void registerListeners() {
		super.registerListeners();
		// tmpVector and ratio join both vectors and derivedVectors; unregisterListeners removes
		// them from both.
		construction.vectors.add(tmpVector);
		construction.vectors.add(ratio);
		construction.derivedVectors.add(tmpVector);
		construction.derivedVectors.add(ratio);
	}

	public void unregisterListeners() {
		super.unregisterListeners();
		construction.vectors.remove(tmpVector);
		construction.vectors.remove(ratio);
		construction.derivedVectors.remove(tmpVector);
		construction.derivedVectors.remove(ratio);
	}

	public void addDependencies(java.util.Vector depv, PGElement parent) {
		Dependency a=new Dependency();
		a.setElements(new PGElement[] { inputs[0], outputs[0] });
		a.createElements(); a.update();
		depv.addElement(a);
	}

	public int getStateCount() { 
		return 1; 
	}

	public void loadState(java.util.Vector v){
	  tmpVector.assign((Kernel) v.elementAt(0));
	  // the next update puts the point there, as commit does
	  isUpdating=true;
	}

	public void saveState(java.util.Vector v){
	  v.addElement(tmpVector);
	}


	  public void save(java.io.PrintWriter out, PGElement parent) {
		  writeField(out,parent,"TYPE",type);
      writeComplexField(out,parent,"RATIO",ratio);
	  }
	  
	  public void readField(String name, Complex v) {
		  // TYPE has to be read before RATIO, because the update that RATIO triggers uses the type
		  // set at that moment and needs point and line already bound.
		  if(name.equals("TYPE")) type=(int) v.real;    
      if(name.equals("RATIO")) {
        ratio.assign(v);
        update();
      }
	  }

	  public String getDescription() {
	    StringBuffer result=new StringBuffer();
	    result.append(super.getDescription());
	    result.append(";");
      // Type 1 is described by ratio, type 0 by tmpVector.
      if(type==1) result.append(ratio.toString());      
      if(type==0) result.append(tmpVector.toString());
	    return result.toString();
	  }

    public boolean matchesAlgorithm(Algorithm d) {
      // Matches another PointOnLine on the very same input element, compared by reference.
      return (d instanceof PointOnLine && d.getInputs()[0]==inputs[0]);
    }
}
