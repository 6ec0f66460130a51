/*
 * Adds a constant pull to every simulation mass on each step. The pull is set by the segment from
 * pointA to pointB and by strength. Its direction is from A toward B, and its size grows with the
 * square of the segment's length. setParams binds the behavior to the segment, and save registers
 * the strength controller on pointA.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Vector;

import unnamed.BehaviorRegistry;
import unnamed.PropertyKey;
import unnamed.ParamHandler;
import unnamed.NumberParam;
import unnamed.ExportContext;

public class Gravity extends BehaviorAdaptor {
    public PGSegment s;
    public PGPoint pointA, pointB;

    public double strength = 0.0005;
    public Vector masses;
    /**
     * Overwritten at the start of every step with that step's pull.
     */
    public double forceX, forceY;

    public static String typeName="Gravity";

    public static NumberParam strengthParam = new NumberParam(0, 0.001, false,
            Color.red, true);
    public static ParamHandler strengthParamh = new ParamHandler();
    public static PropertyKey gravityKey = BehaviorRegistry.createEntry("gravity");

    public void save(BehaviorRegistry pr) {
	if (pr != null) {

	    pr.addEntry(pointA,gravityKey, typeName);
            pr.addController(pointA,strengthParam,
		    this,"Strength",null,typeName);
            pr.addController(pointA,strengthParamh,
		    this,"Strength",null,typeName);

	}
    }

    public void step(int t) {
	double ax = pointA.vector.xRe/pointA.vector.zRe;
	double ay = pointA.vector.yRe/pointA.vector.zRe;
	double bx = pointB.vector.xRe/pointB.vector.zRe;
	double by = pointB.vector.yRe/pointB.vector.zRe;
	double len = Math.sqrt((ax-bx)*(ax-bx)+(ay-by)*(ay-by));
	// For example, A=(0,0), B=(0,2) and strength 0.0005 give len 2 and force (0, 0.002).
	forceX = -(ax-bx)*strength*len;
	forceY = -(ay-by)*strength*len;

	for (int i = 0; i < masses.size(); i++) {
	    Mass p = (Mass) masses.elementAt(i);
	    // The pull is added, scaled by each mass's mass, to what other behaviors have already put
	    // into its forceX and forceY.
	    p.forceX += forceX*p.mass;
	    p.forceY += forceY*p.mass;
	}
    }

    public void setParams(PGElement s, PGElement p1, PGElement p2, Complex f1) {
	this.s = (PGSegment) s;
	this.pointA = (PGPoint) p1;
	this.pointB = (PGPoint) p2;

	// Only the real part of f1 is used. The arguments are in the same order writeScript writes
	// them.
	this.strength = f1.real;
	s.behavior = this;
	masses = context.simulation.masses;
    }

    public void writeScript(PrintWriter pw, ExportContext pwc) {
	pw.println("behavior {Gravity();");
	pw.println("          " + "setParams(" + s+","+pointA+","+pointB+","+strength+");");
	writeCommonScript(pw,this,pwc);
	pw.println("         }");
    }

    // properties the inspector links by name
    public double getStrength() {
        return strength;
    }

    public void setStrength(double v) {
        strength = v;
    }
}
