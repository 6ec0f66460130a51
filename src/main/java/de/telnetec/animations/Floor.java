/*
 * Acts as a floor for the simulation's masses, at the height given by a line. Any mass whose posY
 * has passed that height is pushed back just in front of it. Its vertical speed is reversed and
 * damped, and its horizontal speed is damped. setParams binds the behavior to the line and the
 * shared mass list, and save registers inspector controllers for the two dampings and the offset.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Vector;

import unnamed.BehaviorRegistry;
import unnamed.PropertyKey;
import unnamed.ParamHandler;
import unnamed.NumberParam;
import unnamed.ExportContext;

public class Floor extends BehaviorAdaptor {

    public PGLine p;
    public Vector masses;
    /**
     * damping scales horizontal speed on contact, and damping2 scales the reversed vertical speed.
     */
    public double damping = 0.05;
    public double damping2 = 0.5;

    /**
     * The gap left between a corrected mass and the floor height.
     */
    public double offs = 0.01;
    public static String typeName = "Floor";

    public static NumberParam xDampParam = new NumberParam(0, 1,
            false, Color.red, true);
    public static ParamHandler xDampParamh = new ParamHandler();
    public static PropertyKey xDampKey = BehaviorRegistry.createEntry("xdamp");

    public static NumberParam yDampParam = new NumberParam(0, 1,
            false, Color.red, true);
    public static ParamHandler yDampParamh = new ParamHandler();
    public static PropertyKey yDampKey = BehaviorRegistry.createEntry("ydamp");

    public static ParamHandler offParamh = new ParamHandler();
    public static PropertyKey offKey = BehaviorRegistry.createEntry("yoff");


    public void save(BehaviorRegistry pr) {
	if (pr != null) {
            pr.addEntry(p,xDampKey,typeName);
            pr.addController(p,xDampParam,
		    this,"Xdamp",null,typeName);
            pr.addController(p,xDampParamh,
		    this,"Xdamp",null,typeName);


	    pr.addEntry(p,yDampKey,typeName);
            pr.addController(p,yDampParam,
		    this,"Ydamp",null,typeName);
            pr.addController(p,yDampParamh,
		    this,"Ydamp",null,typeName);
            pr.addEntry(p,offKey,typeName);
            pr.addController(p,offParamh,
		    this,"Yoff",null,typeName);
		
	}
    }

    public void step(int t) {
	// l solves yRe·y + zRe = 0; the line's x coefficient is not read, so the floor is treated as
	// level. For example, yRe 1 and zRe -3 give l = 3.
	double l = -p.vector.zRe/p.vector.yRe;
	for (int i = 0; i < masses.size(); i++) {
	    Mass q = (Mass) masses.elementAt(i);

	    // A mass with posY beyond the floor is moved offs back in front of it. Its vertical speed is
	    // reversed and scaled, so velocityY = 2 with damping2 = 0.5 becomes -1.
	    if (q.posY > l) {
		q.posY = l-offs;
		q.velocityY = -q.velocityY*damping2;
		// The horizontal speed is only scaled, never reversed.
		q.velocityX *= damping;
	    }
	}
    }

    /**
     * Only the real parts are used, and the order matches what writeScript writes.
     */
    public void setParams(PGElement p, Complex dm, Complex dm2, Complex off) {
	this.p = (PGLine) p;
	this.damping = dm.real;
	this.damping2 = dm2.real;
	this.offs = off.real;
	p.behavior = this;
	masses = context.simulation.masses;
    }

    public void writeScript(PrintWriter pw, ExportContext pwc) {
	pw.println("behavior {Floor();");
	pw.println("          " + "setParams(" + p+","+damping+","+
		    damping2+","+offs+");");
	writeCommonScript(pw,this,pwc);
	pw.println("         }");
    }

    // properties the inspector links by name
    public double getXdamp() {
        return damping;
    }

    public void setXdamp(double v) {
        damping = v;
    }

    public double getYdamp() {
        return damping2;
    }

    public void setYdamp(double v) {
        damping2 = v;
    }

    public double getYoff() {
        return offs;
    }

    public void setYoff(double v) {
        offs = v;
    }
}
