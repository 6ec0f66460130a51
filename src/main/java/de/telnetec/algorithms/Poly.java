/*
 * Builds one polygon element whose vertex list holds the input points in their given order.
 * setPoints and setArguments copy the selection into the input array and record its length.
 * prepare then runs createElements, which fills a new polygon's vertex Vector from those inputs.
 * link attaches and completes the algorithm, and update does no work.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

import unnamed.ElementList;
import unnamed.PolygonElement;

public class Poly extends Algorithm implements DefinableSequence {

    private int pointCount=0;

    public void update() {
    }

    public void setElements(PGElement[] l) {
        super.setElements(l);
        pointCount=l.length;
    }

    public PGElement[] createElements() {
        super.outputs=new PGElement[1];
        super.outputs[0]=new PolygonElement();
        super.outputs[0].algorithm     =this;
	Vector v=((PolygonElement)super.outputs[0]).points;
	// The list is emptied first so it holds exactly pointCount vertices, and an input that is not
	// a point fails the cast below.
	v.removeAllElements();
	for (int i=0;i<pointCount;i++)
	    v.addElement((PGPoint)super.inputs[i]);
        return super.outputs;
    }

    // the steps under the names DefineSequence calls: setPoints, prepare, compute, link, update
    public void setPoints(ElementList l) {
        setArguments(l);
    }

    public void prepare() {
        createElements();
    }

    /** attach and complete; the update after it changes nothing. */
    public void link() {
        attach();
        complete();
    }

    public void setArguments(ElementList l) {
	PGElement[] p=new PGElement[l.size()];
	for (int i=0;i<l.size();i++) {
	    p[i]=(PGElement)l.elementAt(i);
	}
	setElements(p);
    }
}
