/*
 * Builds lines through a point parallel to a given line, in one of two ways chosen by the
 * geometry. In Euclidean geometry there is one PGLine output: the line is crossed with getLineZ
 * and the result is joined with point. Otherwise metric.intersectLine yields two points on the
 * line, and endA and endB become their joins with point. That case has two output lines and takes
 * its drag and state handling from AbstractTransformAlgorithm.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import unnamed.AbstractTransformAlgorithm;
import unnamed.ColorScheme;
import unnamed.Dependency;
import unnamed.ElementList;
import unnamed.Kernel;

public class Parallel extends AbstractTransformAlgorithm implements MultiAddable,  Definable{
    
    
	private Kernel direction;
    
	public Kernel point, line, parallelLine;

  public Kernel tmpPoint1 = new Kernel();
	public Kernel tmpPoint2 = new Kernel();
  public ColorScheme metric;
	
	public int getInputMode() { 
		return 1; 
	}	
	
	
	public void update() {
          // In the Euclidean case, the line is crossed with direction, then with point, and the
          // result carries the union of both flags.
          if(geometry instanceof Euclidean) 
            parallelLine.cross(line,direction).crossWith(point).setFlags(point.flags|line.flags);
          else {
            metric.intersectLine(line,tmpPoint1,tmpPoint2);
            endA.cross(tmpPoint1,point).setFlags(point.flags|line.flags);
            endB.cross(tmpPoint2,point).setFlags(point.flags|line.flags);
          }
	}
	
	public void setElements(PGElement[] p) {
		super.setElements(p);
		try {
		  point = ((PGPoint)inputs[1]).vector;
			line = ((PGLine)inputs[0]).vector;
      if(geometry instanceof Euclidean)
        direction = ((Euclidean)geometry).getLineZ(); 
      metric=geometry.getMetric();
		} catch (Exception e) { e.printStackTrace();}
	}

	public PGElement [] createElements() {
	  // geometry has to be set before this runs, because it decides between one and two outputs.
	  if(geometry instanceof Euclidean){
  		outputs = new PGElement[1];
  		outputs[0] = new PGLine();
  		parallelLine = ((PGLine) outputs[0]).vector;
  		outputs[0].algorithm=this;
    }else{
      outputs = new PGElement[2];
      outputs[0] = new PGLine();
      outputs[1] = new PGLine();
      outputs[0].algorithm=this;    
      outputs[1].algorithm=this;
	  }
	  return outputs;
	}
	
	public int getMinElements(ElementList el) {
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
    
	/**
	 * In Euclidean mode there is no selection or state, so the counts are 0 and the drag hooks do
	 * nothing; otherwise getSelectionCount gives 1 and the rest defer to the superclass.
	 */
	public int getSelectionCount(){
      if(geometry instanceof Euclidean) return 0;
      return 1;
  }

  public int getStateCount(){
	if(geometry instanceof Euclidean) return 0;
	return super.getStateCount();
  }
	public void beginDrag(){
      if(!(geometry instanceof Euclidean)) super.beginDrag();
  }
	
  public void endDrag(){
    if(!(geometry instanceof Euclidean)) super.endDrag();
  }
  
	public void addDependencies(java.util.Vector depv, PGElement parent) {
		Dependency b=new Dependency();
		// Only the point is linked, and only to outputs[0].
		b.setElements(new PGElement[] { inputs[1], outputs[0] });
		b.createElements(); b.update();
		depv.addElement(b);
	}

}
