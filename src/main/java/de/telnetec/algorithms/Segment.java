/*
 * Builds a segment from two points. Its vector is the cross product of the two point vectors, and
 * its start and end refer to those vectors. setArguments takes the first two points of the
 * selection, setElements caches their vectors, createElements makes the segment and keeps its
 * vector as segVec, and update recomputes it.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

import unnamed.ElementList;
import unnamed.Kernel;
import unnamed.AbstractLineAlgorithm;

public class Segment extends Algorithm implements MultiAddable, AbstractLineAlgorithm, Definable {

    public Kernel startVec;
    public Kernel endVec;
    public Kernel segVec;
    public PGPoint startPoint;
    public PGPoint endPoint;

    public void update() {        
        segVec.cross(startVec,endVec);
        // The segment carries every flag set on either endpoint.
        segVec.setFlags(startVec.flags|endVec.flags);
        ((PGSegment)super.outputs[0]).start=((PGPoint)super.inputs[0]).vector;
        ((PGSegment)super.outputs[0]).end=((PGPoint)super.inputs[1]).vector;
    }

    public int getInputMode() {
	return 0;
    }

    public void setElements(PGElement[] l) {
        super.setElements(l);
        // A missing or non-point input prints the stack trace and leaves the earlier fields as
        // they were.
        try{
        startVec =((PGPoint)super.inputs[0]).vector;
        endVec   =((PGPoint)super.inputs[1]).vector;
        startPoint=((PGPoint)super.inputs[0]);
        endPoint  =((PGPoint)super.inputs[1]);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public PGElement[] createElements() {
        super.outputs=new PGElement[1];
        super.outputs[0]=new PGSegment();
        segVec=((PGSegment)super.outputs[0]).vector;
        super.outputs[0].algorithm     =this;
        return super.outputs;
    }

  /**
   * A selection of 0 or 2 points gives 2, 1 point gives 1, and 3 or more points give 0.
   */
  public int getMinElements(ElementList l) {
    if (l.points>2) return 0;
    if (l.points==1) return 1;
    return 2;
  }

  public void setArguments(ElementList l) {
      PGElement[] ll = new PGElement[2];
      ll[0] = l.getPoint(0);
      ll[1] = l.getPoint(1);
      setElements(ll);
  }

  public boolean isValidSelection(ElementList input) {
    return input.points==2;
  }



}
