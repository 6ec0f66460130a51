/*
 * Builds a line through one point whose direction is a free value kept in resultVec. update
 * crosses resultVec with the point's vector. normalize prepares lineVec and pointVec, and
 * onParameterChange or commit then sets resultVec from them, crossed with the line at infinity so
 * that it becomes a direction. resultVec is also this algorithm's single saved state and is
 * registered with the construction while listeners are registered.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.text.DecimalFormat;
import java.util.Vector;

import unnamed.ElementList;
import unnamed.Dependency;
import unnamed.Kernel;
import unnamed.Labelable;

public class Through extends Algorithm implements SemiMultiAddable, Labelable {
	
	public PGPoint point;
	public PGLine line;
	
	private Kernel pointVec=new Kernel(),moverVec=new Kernel();
	private Kernel resultVec=new Kernel();
	private Kernel lineVec=new Kernel();
	public boolean dragging;
    
  public void update() {
    // The line joins the direction point and the input point, and takes its flags from the point
    // alone.
    line.vector.cross(resultVec,point.vector).setFlags(point.vector.flags);
  }

  public void onParameterChange(Complex lambda) {
    // Mixes lineVec and pointVec by the complex lambda, then meets the line at infinity, so only
    // the direction of the mix is kept.
    resultVec.setInterpolated(lineVec,pointVec,lambda);
    resultVec.crossWith(Kernel.lineAtInfinity).normalize();
  }

  public void commit() {
    resultVec.assign(pointVec);
    resultVec.crossWith(Kernel.lineAtInfinity).normalize();
  }

  public void setPosition(PGElement mover, Kernel startPos) {
    moverVec.assign(startPos);
    dragging=false;
  }

  public void normalize() {
    lineVec.assign(line.vector).normalize();
    // After onMouseDown, pointVec is a scaled copy of lineVec; otherwise it is the line through
    // the point and the mover position recorded by setPosition.
    if(dragging)
      pointVec.assign(lineVec).scale( 0.02);
    else
      pointVec.cross(point.vector,moverVec).normalize();
  }

  public void onMouseDown() {
    dragging=true;
  }

  /**
   * resultVec is registered so the construction keeps following and storing this free direction;
   * unregisterListeners removes it again.
   */
  public void registerListeners() {
    super.registerListeners();
    super.construction.vectors.add(resultVec);
    super.construction.derivedVectors.add(resultVec);
  }
  
  public void unregisterListeners() {
    super.unregisterListeners();
    super.construction.vectors.remove(resultVec);
    super.construction.derivedVectors.remove(resultVec);
  }

  public PGElement[] createElements() {
    super.outputs=new PGElement[1];
    super.outputs[0]=new PGLine();
    line=(PGLine)super.outputs[0];
    line.algorithm     =this;
    return super.outputs;
  }

    public void setElements(PGElement[] l) {
        super.setElements(l);
        try {
            point=(PGPoint)super.inputs[0];
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public Class associate() {
    	// The Join class is looked up once and cached in the static joinClass; classForName turns
    	// a lookup failure into NoClassDefFoundError.
    	return joinClass==null?(joinClass=classForName("de.telnetec.algorithms.Join")):joinClass;
    }

    public void setArguments(ElementList l) {
	PGElement[] v=new PGElement[1];
	v[0]=l.getPoint(0);
	setElements(v);
    }

  public boolean isValidSelection(ElementList input) {
    return input.points==1;
  }

  public int getInputMode() { return 0; }

  public int getStateCount() { return 1; }

  public void loadState(Vector v) {
    resultVec.assign((Kernel)v.elementAt(0));
  }

  public void saveState(Vector v) {
    v.addElement(resultVec);
  }

  public void addDependencies(Vector dependentList, PGElement element) {
    Dependency cross=new Dependency();
    // The Dependency ties the input point to the output line and is updated before it is handed to
    // the caller.
    cross.setElements(new PGElement[]{super.inputs[0],super.outputs[0]});
    cross.createElements();
    cross.update();
    dependentList.addElement(cross);
  }
  
  public static final DecimalFormat angleFormat=new DecimalFormat("##0.##");
  public String getDescription() {
      StringBuffer sb=new StringBuffer();
      sb.append(super.getDescription());
      sb.append(";");
      // direction angle in degrees, folded into [0, 180)
      double angle=-Math.atan2(resultVec.yRe,resultVec.xRe)*180/Math.PI;
      // For example, resultVec with x 1 and y 1 gives atan2 45, negated to -45, then folded to
      // 135.
      if(angle<0) angle+=180;
      sb.append(angleFormat.format(angle));
      sb.append("\u00b0");
      return sb.toString();
  }

  public boolean matchesAlgorithm(Algorithm alg) {
    // Two Through algorithms match when their input is the very same point object.
    return (alg instanceof Through)&&(alg.getInputs()[0]==super.inputs[0]);
  }
  
  public static Class joinClass;

  public int getMinElements(ElementList input) {
      return 0;
    }
      
  public static Class classForName(String className) {
    try {
    	return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
