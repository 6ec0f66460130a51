package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import unnamed.AbstractCircleAlgorithm;
import unnamed.Dependency;
import unnamed.Labelable;
import unnamed.Kernel;
import unnamed.NumberFormatter;

/**
 * Draggable pair of points on a conic. The free parameter is the direction freeDirection, which is
 * also the saved state.
 */
public class PointOnCircle extends AbstractCircleAlgorithm implements  Labelable {
    public Kernel firstPoint = new Kernel();
	public Kernel secondPoint = new Kernel();
	public Kernel startPoint = new Kernel();
	public Kernel endPoint = new Kernel();
    public Kernel arcStart = new Kernel();

  public Kernel mouseTarget = new Kernel();

  private Kernel conicCenter = new Kernel();
  private Kernel freeDirection = new Kernel();
  
  public Complex angle = new Complex();
  public PGPoint movingPoint;
  public boolean dragging;

	public int getStateCount() { 
		return 1; 
	}
	
  public PointOnCircle() {
    // workVector must exist before update, which writes into it ahead of super.update.
    super.workVector=new Kernel();
  }
  
  public PGElement [] createElements() {
	 outputs = new PGElement[2];
	 outputs[0] = new PGPoint();
	 outputs[1] = new PGPoint();
   outputs[0].algorithm=this;
   outputs[1].algorithm=this;
   return outputs;
	}
	
	public void setElements(PGElement[] p) {
		super.setElements(p);
		conicData=((PGConic)inputs[0]).conicData;
	}
  
  public void update(){
    // Crosses the normalized conic center with the direction freeDirection and hands the result to
    // the superclass.
    conicCenter.centerOf(conicData).normalize();    
    workVector.cross(conicCenter,freeDirection);
    super.update();
    orderAlong(conicCenter,freeDirection);
  }

  public void onParameterChange(Complex c){
    // The parameter c moves the direction from startPoint toward endPoint.
    freeDirection.setInterpolated(startPoint,endPoint,c);
    freeDirection.normalize();
  }
  
  public void commit(){
    freeDirection.assign(endPoint);
  }
  
	public void setPosition(PGElement changed, Kernel p) {
    // Records the mouse target. Clearing dragging makes the next mouse-up aim at this target.
    movingPoint=(PGPoint) changed;
    mouseTarget.assign(p);
    dragging=false;
  }

  public void normalize(){
    conicCenter.centerOf(conicData).normalize();    
    // startPoint is the direction of the line from the center through the moving point, found by
    // meeting it with the line at infinity.
    startPoint.cross(conicCenter, movingPoint.vector).crossWith(Kernel.lineAtInfinity).normalize();
    if(dragging){
	   // While dragging, the end is startPoint perturbed by 0.02, giving a short nearby path.
	   endPoint.assign(startPoint).perturb(0.02);
	 }else{
	   endPoint.cross(conicCenter, mouseTarget).crossWith(Kernel.lineAtInfinity).normalize();
	 }
	// Any flag on endPoint falls back to startPoint, so the interpolation stays on one direction.
	if(endPoint.flags!=0) endPoint.assign(startPoint);
  }

  public void onMouseDown(){
    // Mouse-down resets the moving point to outputs[0] and marks a drag in progress.
    movingPoint=(PGPoint) outputs[0];
    dragging=true;
  }
  
  public void registerListeners() {
    super.registerListeners();
    // freeDirection joins both vectors and derivedVectors; unregisterListeners removes it from
    // both.
    construction.vectors.add(freeDirection);
    construction.derivedVectors.add(freeDirection);
  }

  public void unregisterListeners() {
    super.unregisterListeners();
    construction.vectors.remove(freeDirection);
    construction.derivedVectors.remove(freeDirection);
  }

  /**
   * Restores the direction and creates outputs if missing, since setPosition needs outputs[0]. It then
   * replays a mouse-up, and commit sets freeDirection to endPoint.
   */
  public void loadState(java.util.Vector v){
    freeDirection.assign((Kernel) v.elementAt(0));
    if(outputs==null) createElements();
    setPosition(outputs[0],freeDirection);
    normalize();
    commit();
  }
	  
  public void saveState(java.util.Vector v){
    v.addElement(freeDirection);
  }

  public void addDependencies(java.util.Vector depv, PGElement parent) {
		Dependency a=new Dependency();
		a.setElements(new PGElement[] { inputs[0], outputs[0] });
		a.createElements(); a.update();
		depv.addElement(a);
	}

  public String getDescription() {
    StringBuffer result=new StringBuffer();
    result.append(super.getDescription());
    result.append(";");
    firstPoint.assign(((PGPoint)outputs[0]).vector).dehomogenize();
    secondPoint.assign(((PGPoint)outputs[1]).vector).dehomogenize();
    // The y difference is first minus second point and the x difference is second minus first.
    // For example, first point (0,0) and second (1,1) give atan2(−1, 1) = −π/4 ≈ −0.785.
    angle.setReal(Math.atan2(firstPoint.yRe-secondPoint.yRe,-firstPoint.xRe+secondPoint.xRe));
    NumberFormatter.appendComplex(result,angle);
    return result.toString();
  }

  public boolean matchesAlgorithm(Algorithm d) {
    // Matches another PointOnCircle on the same conic object, compared by reference.
    return (d instanceof PointOnCircle && d.getInputs()[0]==inputs[0]);
  }
}
