/*
 * Holds spring strength, gravity and friction settings as plain values; it has no step of its own.
 * save registers the behavior under the special environment key together with a number controller
 * and a handler for each of the three values. writeScript exports the three values in the order
 * setParams reads them.
 */
package de.telnetec.animations;

import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;

import unnamed.Behavior;
import unnamed.BehaviorRegistry;
import unnamed.PropertyKey;
import unnamed.ParamHandler;
import unnamed.NumberParam;
import unnamed.ExportContext;

public class Environment extends BehaviorAdaptor {
    public static String typeName = "Environment";

    /**
     * Default values are used until setParams or the inspector sets them.
     */
    public double springStrength = 0.2;
    public double gravity = 0;
    public double friction = 0.1;

    public static NumberParam springStrengthParam = new NumberParam(0, 0.5,
            false, Color.red, true);
    public static ParamHandler springStrengthParamh = new ParamHandler();
    public static PropertyKey springStrengthKey =
      BehaviorRegistry.createEntry("springstrength");

    public static NumberParam gravityParam = new NumberParam(0, 0.5,
            false, Color.red, true);
    public static ParamHandler gravityParamh = new ParamHandler();
    public static PropertyKey gravityKey =
      BehaviorRegistry.createEntry("gravity");


    public static NumberParam frictionParam = new NumberParam(0, 0.4,
            false, Color.red, true);
    public static ParamHandler frictionParamh = new ParamHandler();
    public static PropertyKey frictionKey =
      BehaviorRegistry.createEntry("friction");

    static public PropertyKey environmentKey = BehaviorRegistry.createSpecialEntry("environment");

    public void save(BehaviorRegistry pr) {
	if (pr != null) {
            Behavior.debug.print("INS: "+pr);

	    // The special environment entry is added before the three value entries.
	    pr.addEntry(this,environmentKey, typeName);
            pr.addEntry(this,springStrengthKey,typeName);
            pr.addController(this,springStrengthParam,
		    this,"Springstrength",null,typeName);
            pr.addController(this,springStrengthParamh,
		    this,"Springstrength",null,typeName);


	    pr.addEntry(this,gravityKey,typeName);
            pr.addController(this,gravityParam,
		    this,"Gravity",null,typeName);
            pr.addController(this,gravityParamh,
		    this,"Gravity",null,typeName);

            pr.addEntry(this,frictionKey,typeName);
            pr.addController(this,frictionParam,
		    this,"Friction",null,typeName);
            pr.addController(this,frictionParamh,
		    this,"Friction",null,typeName);
	}
    }
    
    public Environment() {
    }

    /**
     * Used as the setter that the inspector's Friction controller links to, alongside getFriction.
     */
    public void setFriction(double f) {
	this.friction = f;
    }

    /**
     * Only the real part of each argument is used. The order spring strength, gravity, friction
     * matches what writeScript writes.
     */
    public void setParams(Complex h, Complex g, Complex f) {
	this.springStrength = h.real;
	this.gravity = g.real;
	this.friction = f.real;
    }

    public void writeScript(PrintWriter pw, ExportContext pwc) {
	pw.println("behavior {Environment();");
	pw.println("          " + "setParams(" + springStrength+","+gravity+","+
		    friction+");");
	writeCommonScript(pw,this,pwc);
	pw.println("         }");
    }

    // properties the inspector links by name
    public double getSpringstrength() {
        return springStrength;
    }

    public void setSpringstrength(double v) {
        springStrength = v;
    }

    public double getGravity() {
        return gravity;
    }

    public void setGravity(double v) {
        gravity = v;
    }

    public double getFriction() {
        return friction;
    }
}
