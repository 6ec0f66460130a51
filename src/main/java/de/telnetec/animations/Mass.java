/*
 * Simulates a point mass that moves under the forces other behaviors add into forceX and forceY.
 * The simulation calls step with a phase number. Phase 3 turns the summed force, the shared
 * Environment's gravity and the damping into a velocity and a new position, then clears the force.
 * Phase 5 moves the geometric point to that position; while the user drags the point, it instead
 * takes the velocity from the point's last positions. initialize needs point, which setParams
 * sets, and save and writeScript expose and export the parameters.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.io.PrintWriter;

import unnamed.BehaviorRegistry;
import unnamed.ExportContext;
import unnamed.Kernel;

public class Mass extends BehaviorAdaptor {

    public static String typeName = "Mass";

    /**
     * Reused for every phase-5 move instead of building a new Kernel each step.
     */
    public Kernel path = new Kernel();

    public PGPoint point;
    /**
     * step divides by mass, so it must not be zero; charge only enters a Spring of type 4.
     */
    public double mass;
    public int charge;
    /**
     * Fraction of velocity lost per step. setParams stores 1 minus the scripted value and
     * writeScript writes 1 minus it back, so a script carries the kept fraction.
     */
    public double friction;

    public boolean limitSpeed;

    public boolean fixed;

    public double forceX, forceY;
    public double velocityX, velocityY;
    public double residualX;
    public double residualY;
    public double posX, posY;
    public double prevPosX, prevPosY;
    
    public double startX, startY;
    /**
     * Last four positions recorded while the point is dragged, newest in histX1; phase 5 uses the
     * oldest one for the release velocity.
     */
    public double histX1, histY1, histX2, histY2, histX3, histY3, histX4, histY4;

    /**
     * Defaults to a fresh Environment; setEnvironment swaps in one taken from the simulation's
     * behavior list.
     */
    public Environment environment;


    public Mass() {
        mass = 1;
        charge = 0;
        friction = 0;
        limitSpeed = false;
        fixed = false;
        forceX = forceY = velocityX = velocityY = residualX = residualY = 0;

        environment = new Environment();
    }


    /**
     * Registers entry and controller pairs against the point; each quoted property name must match
     * a get/set pair at the end of this class.
     */
    public void save(BehaviorRegistry pe) {
        if (pe != null) {
            pe.addEntry(point, BehaviorRegistry.massEntry, typeName);
            pe.addController(point, BehaviorRegistry.massRange, 
                    this,
                    "Mass",
                    null, typeName);
            pe.addController(point, BehaviorRegistry.massChooser, 
                    this,
                    "Mass",
                    null, typeName);
            pe.addEntry(point, BehaviorRegistry.frictionEntry, typeName);
            pe.addController(point, BehaviorRegistry.frictionParam, 
                    this,
                    "Friction",
                    null, typeName);
            pe.addController(point, BehaviorRegistry.frictionHandler, 
                    this,
                    "Friction",
                    null, typeName);
            pe.addEntry(point, BehaviorRegistry.chargeEntry, typeName);
            pe.addController(point, BehaviorRegistry.frictionRange, 
                    this,
                    "Charge",
                    null, typeName);
            pe.addController(point, BehaviorRegistry.frictionSpinner, 
                    this,
                    "Charge",
                    null, typeName);
            pe.addEntry(point, BehaviorRegistry.limitSpeedEntry, typeName);
            pe.addController(point, BehaviorRegistry.chargeChooser, 
                    this,
                    "LimitSpeed",
                    null, typeName);
            pe.addEntry(point, BehaviorRegistry.fixedEntry, typeName);
            pe.addController(point, BehaviorRegistry.fixedChooser, 
                    this,
                    "Fixed",
                    null, typeName);
        }
    }


    public void initialize() {
        // Positions come from homogeneous coordinates divided by zRe; prevPos starts equal to pos,
        // so the first step begins with no pending motion.
        startX = point.vector.xRe / point.vector.zRe;
        startY = point.vector.yRe / point.vector.zRe;

        posX = point.vector.xRe / point.vector.zRe;
        posY = point.vector.yRe / point.vector.zRe;

        prevPosX = posX;
        prevPosY = posY;
    }


    public void resetForces() {
        forceX = forceY = 0;
        velocityX = velocityY = 0;
    }

    /**
     * Held by a blocker or let go, the mass starts from rest: the springs' pull on it while it
     * was held is dropped.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        resetForces();
    }

    public void step(int phase) {
        double deltaTime;
        double speed;
        double factor;
 
        switch (phase) {
        case 3: // integrate the forces unless the point is being dragged
            deltaTime = super.context.simulation.accuracy;

            // While this point is being dragged, phase 3 leaves the forces and velocity alone and
            // phase 5 sets them from the drag.
            if (point.app.simulation.movingElement == point)
                break;

            // Gravity is added as a force times mass, so the division by mass below cancels it and
            // every mass falls alike.
            forceY += environment.gravity * mass;

            // Each step adds force / mass / deltaTime, where deltaTime is the simulation's
            // accuracy value.
            velocityX += forceX / mass / deltaTime;
            velocityY += forceY / mass / deltaTime;

            // speed limit
            speed = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
            // From here on speed is a scale factor, not a speed: 0.1 / speed when limiting is on
            // and the speed exceeds 0.1, otherwise 1.
            if (speed > 0.1 && limitSpeed)
                speed = 0.1 / speed;
            else
                speed = 1;

            // damping
            speed *= (1 - environment.friction);


		    // Position is reread from the point, so integration starts from where the point now
		    // is, not from the posX and posY left by the last step.
		    posX =  point.vector.xRe / point.vector.zRe;
		    posY =  point.vector.yRe / point.vector.zRe;

            // friction

            factor = Math.pow((1 - friction) * speed, 1 / deltaTime);

            // factor combines the speed scale, the environment's friction and this mass's own
            // friction, raised to 1/deltaTime. Example: friction 0.1, no limit, no environment
            // friction, deltaTime 2 gives 0.9^0.5 ≈ 0.949, and two such steps multiply to 0.9.
            velocityX *= factor;
            velocityY *= factor;

            // do position step
            prevPosX = posX;
            prevPosY = posY;

            // A fixed mass keeps its position; its velocity is zeroed after the switch.
            if (!fixed) {
                posX += velocityX / deltaTime;
                posY += velocityY / deltaTime;
            }

            // Clearing the force here lets Spring and Sun add their next contributions starting
            // from zero.
            forceX = forceY = 0;

            break;

        case 5: // move the point; while it is dragged, take the velocity from its recent positions
            
			// Writes the integrated position to the point through movePoint.
			path.set(posX, posY, 1);

            point.app.movePoint(point, path);

            if (point.app.simulation.movingElement == point) {
                // Shifts the history by one slot and drops the oldest position.
                histX4 = histX3;
                histY4 = histY3;
                histX3 = histX2;
                histY3 = histY2;
                histX2 = histX1;
                histY2 = histY1;
                histX1 = posX;
                histY1 = posY; 

                // While the point is dragged, its own coordinates replace the integrated ones.
                posX = point.vector.xRe / point.vector.zRe;
                posY = point.vector.yRe / point.vector.zRe;

                forceX = forceY = 0;

                // The velocity is half the distance from the position four calls back. Example: a
                // drag of 0.5 per step gives (2 − 0) / 2 = 1 as the release velocity.
                velocityX = (posX - histX4) / 2;
                velocityY = (posY - histY4) / 2;
            }

			break;
		}

        // Runs after every phase, so a fixed mass never carries velocity into the next step.
        if (fixed) {
            velocityX = velocityY = 0;
        }
    }


    public void setParams(PGElement p, 
              Complex m, Complex f, Boolean limit) {

        // p must be a PGPoint. Setting p.behavior back to this Mass lets Spring and Velocity find
        // it from the point.
        point = (PGPoint)p;

        mass = m.real;
        friction = 1 - f.real;
        limitSpeed = limit.booleanValue();

        p.behavior = this;
    }

    public void setEnvironment(Complex i) {
        int index = (int)i.real;
        // An index of -1 keeps the default Environment; any other index must name an Environment
        // in the simulation's behavior list.
        if (index != -1) {
            environment = (Environment)super.context.simulation.behaviors.elementAt(index);
        }
    }


    public void writeScript(PrintWriter wr, ExportContext ec) {
        wr.println("behavior {Mass();");
        wr.println("          setParams(" + point + "," +
            mass + "," + (1 - friction) + "," + limitSpeed +
            ");");
        // Charge is written only when it is nonzero, and the environment only when it is part of
        // the export; otherwise both keep their defaults on reading.
        if (charge != 0)
            wr.println("          setCharge(" + charge + ");");
        if (ec.behaviors.contains(environment))
            wr.println("           setEnvironment(" + ec.behaviors.indexOf(environment) + ");");

		writeCommonScript(wr, this, ec);

        wr.println("         }");
    }

    // properties the inspector links by name
    public double getMass() {
        return mass;
    }

    public void setMass(double v) {
        mass = v;
    }

    public double getFriction() {
        return friction;
    }

    public void setFriction(double v) {
        friction = v;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int v) {
        charge = v;
    }

    public boolean getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(boolean v) {
        limitSpeed = v;
    }

    public boolean getFixed() {
        return fixed;
    }

    public void setFixed(boolean v) {
        fixed = v;
    }
}
