/*
 * Computes a point from one polygon's vertices: the sum of every vertex vector after each is
 * dehomogenized. setArguments takes the first polygon of the selection, and setElements keeps that
 * polygon's vertex Vector. createElements makes the output point and keeps its vector as
 * centerSum, so update writes the sum straight into the output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

import unnamed.ElementList;
import unnamed.Kernel;
import unnamed.PolygonElement;

public class PolygonCenter extends Algorithm implements Definable {

    public Vector points;
    public Kernel centerSum;
    public Kernel tmpVec=new Kernel();

    public void update() {
        // The sum restarts from zero on each call, so an empty polygon leaves the zero vector;
        // centerSum is null until createElements has run.
        centerSum.set(0,0,0);
        int count=points.size();
        for (int i=0;i<count;i++) {
            tmpVec.assign(((PGPoint)points.elementAt(i)).vector).dehomogenize();
            centerSum.add(tmpVec);
        }
    }

    public void setElements(PGElement[] l) {
        super.setElements(l);
        // This shares the polygon's own vertex Vector, so compute always sees the current vertices
        // without another setElements call.
        points=((PolygonElement)super.inputs[0]).points;
    }
    
    public void setArguments(ElementList l) {
      setElements(new PGElement[]{l.getPolygon(0)});
    }

    public int getMinElements(ElementList input) {
        return 0;
    }

    public PGElement[] createElements() {
        super.outputs=new PGElement[1];
        super.outputs[0]=new PGPoint();
        centerSum=((PGPoint)super.outputs[0]).vector;
        super.outputs[0].algorithm     =this;
        return super.outputs;
    }

  public boolean isValidSelection(ElementList input) {
    return input.polygons==1;
  }

}
