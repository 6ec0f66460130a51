/*
 * Computes a force between two points and adds it, with opposite signs, to the Mass behaviors
 * attached to them. type selects the law. Type 0 is a spring with zero rest length, and types 1
 * and 2 are a spring with rest length restLength that an optional Motor can vary. Type 3 is an
 * attraction in proportion to both masses and type 4 a force in proportion to both charges, each
 * over the distance squared. initialize must run before step because it finds the Mass objects,
 * and Mass sums these forces and clears them in its own step.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;

import java.io.PrintWriter;

import unnamed.BehaviorRegistry;
import unnamed.ExportContext;
import unnamed.OscillatorState;
import unnamed.UpdateCallback;

public class Spring extends BehaviorAdaptor {

    public static String typeName = "Spring";

    public PGLine line;
    public Mass massA, massB;
    public PGPoint pointA, pointB;

    public double pointAX, pointAY;
    public double pointBX, pointBY;
    /**
     * stiffness scales every force law; restLength is the length at which types 1 and 2 exert no
     * force.
     */
    public double stiffness, spareA, spareB, restLength;
    public double forceX, forceY;
    /**
     * Holds the motor amplitude as xPos and the motor phase offset as yPos.
     */
    public OscillatorState oscillator;

    public Motor motor;
    public Environment environment;


    /**
     * Force law code, explained in step; one setParams derives it from two flags and the other
     * takes it directly.
     */
    public int type;

    public Spring() {
        stiffness = 1;
        spareA = spareB = 0;
        restLength = 0;
        oscillator = new OscillatorState();
        environment = new Environment();
    }


    /**
     * Passed along with the L0 controller in save. Its run method reruns initialize on the spring
     * given to setContext, and for type 1 that resets restLength to the current distance.
     */
    public UpdateCallback updateCallback = new UpdateCallback() {
        public void run() {
            ((Spring)super.context).initialize(); 
        }
    };

    public void save(BehaviorRegistry pe) {
        if (pe != null) {
            updateCallback.setContext(this);

            pe.addEntry(line, BehaviorRegistry.strengthEntry, typeName);
            pe.addController(line, BehaviorRegistry.strengthRange, 
                          this,
                          "Strength",
                          null, typeName);
            pe.addController(line, BehaviorRegistry.strengthChooser, 
                          this,
                          "Strength",
                          null, typeName);
            pe.addEntry(line, BehaviorRegistry.amplitudeEntry, typeName);
            pe.addController(line, BehaviorRegistry.amplitudeRange, 
                          this,
                          "Amplitude",
                          null, typeName);
            pe.addController(line, BehaviorRegistry.amplitudeChooser, 
                          this,
                          "Amplitude",
                          null, typeName);
            pe.addEntry(line, BehaviorRegistry.phaseEntry, typeName);
            pe.addController(line, BehaviorRegistry.springPhaseParam, 
                          this,
                          "Phase",
                          null, typeName);
            pe.addController(line, BehaviorRegistry.phaseChooser, 
                          this,
                          "Phase",
                          null, typeName);
            pe.addEntry(line, BehaviorRegistry.forceTypeEntry, typeName);
            pe.addController(line, BehaviorRegistry.forceModeChooser, 
                          this,
                          "Type",
                          null, typeName);
            pe.addEntry(line, BehaviorRegistry.lengthEntry, typeName);
            pe.addController(line, BehaviorRegistry.forceRange, 
                          this,
                          "L0",
                          updateCallback, typeName);
        }
    }


    public void initialize() {
        pointAX = pointA.vector.xRe / pointA.vector.zRe;
        pointAY = pointA.vector.yRe / pointA.vector.zRe;

        pointBX = pointB.vector.xRe / pointB.vector.zRe;
        pointBY = pointB.vector.yRe / pointB.vector.zRe;

        // A point without a Mass behavior leaves the field unchanged, which starts as null, and
        // step then adds no force at that end.
        if (pointA.behavior instanceof Mass)
            massA = (Mass)pointA.behavior;
        if (pointB.behavior instanceof Mass)
            massB = (Mass)pointB.behavior;

        // Type 1 takes its rest length from the distance between the points at start.
        if (type == 1)
			restLength = Math.sqrt((pointAX - pointBX) * (pointAX - pointBX) + (pointAY -
						pointBY) * (pointAY - pointBY));
	}


    public void step(int phase) {
        double lact;
		
		// Motor example: restLength 2, valueAt 0.5 and amplitude 0.4 give 2 · (1 − 0.5 · 0.4) =
		// 1.6.
		if (type == 1 || type == 2) {
			if (motor != null)
				lact = restLength * (1 - motor.valueAt(oscillator.getYPos()) * oscillator.getXPos());
			else
				lact = restLength;
		}
		else
			lact = 0;

		// Endpoints are reread on every step, since Mass moves the points.
		pointAX = pointA.vector.xRe / pointA.vector.zRe;
		pointAY = pointA.vector.yRe / pointA.vector.zRe;

		pointBX = pointB.vector.xRe / pointB.vector.zRe;
		pointBY = pointB.vector.yRe / pointB.vector.zRe;

		// All laws share dist. Linear example: A − B = (3, 0), stiffness 1, lact 1 and
		// springStrength 1 give forceX = −3 · 1 · 2 / 3 = −2, a pull of the stretch 2 toward B.
		double dist = Math.sqrt((pointAX - pointBX) * (pointAX - pointBX) + (pointAY - pointBY) * (pointAY -
					pointBY));

		if (type != 1 && type != 2 && type != 0) {
			// gravity and coulomb
			if (massA == null || massB == null) {
				forceY = forceX = 0;
			}
			else if (type == 3) {
				// The minus sign makes the force on A point toward B. Example: A − B = (2, 0),
				// stiffness 1 and masses 1 and 1 give dist 2 and forceX = −2 / 8 = −0.25.
				forceX = -(pointAX - pointBX) * stiffness * massA.mass * massB.mass
					/ (dist * dist * dist);
				forceY = -(pointAY - pointBY) * stiffness * massA.mass * massB.mass
					/ (dist * dist * dist);
			}
			else if (type == 4) {
				// Without a minus sign, like charges push A away from B and opposite charges pull
				// it toward B.
				forceX = (pointAX - pointBX) * stiffness * massA.charge * massB.charge
					/ (dist * dist * dist);
				forceY = (pointAY - pointBY) * stiffness * massA.charge * massB.charge
					/ (dist * dist * dist);
			}
		}
		else {
			// linear force
			forceX = -(pointAX - pointBX) * stiffness * (dist - lact) / dist * environment.springStrength;
			// Hooke's law along the line from B to A, scaled by the environment's springStrength.
			forceY = -(pointAY - pointBY) * stiffness * (dist - lact) / dist * environment.springStrength;
		}
		// Coincident endpoints give no direction, and so no force.
		if (dist == 0)
			forceX = forceY = 0;

		// Equal and opposite: A gets the force and B its negative, so the pair adds nothing in
		// total.
		if (massA != null) {
			massA.forceX += forceX;
			massA.forceY += forceY;
		}
		if (massB != null) {
			massB.forceX -= forceX;
			massB.forceY -= forceY;
		}
    }


    public void setParams(PGElement s, PGElement a, PGElement b, 
               Complex str, Complex l0, Boolean mA, Boolean mB) {

        this.line = (PGSegment)s;
        this.pointA = (PGPoint)a;
        this.pointB = (PGPoint)b;

        this.stiffness = str.real;
        restLength = l0.real;

        type = 0;

        // Both flags give type 2, only mB gives type 1, and any other pair gives type 0.
        if (mA.booleanValue() && mB.booleanValue())
            type = 2;
        if (!mA.booleanValue() && mB.booleanValue())
            type = 1;

        s.behavior = this;
    }


    public void setParams(PGElement s, PGElement a, PGElement b, 
               Complex str, Complex l0, Complex t) {

        this.line = (PGSegment)s;
        this.pointA = (PGPoint)a;
        this.pointB = (PGPoint)b;

        this.stiffness = str.real;
        restLength = l0.real;

        // Takes the numeric law code in the form that writeScript emits.
        this.type = (int)t.real;

        s.behavior = this;
    }


    public void setGravity() {
        // Switches to the mass-attraction law, type 3.
        type = 3;
    }

    public void setEnvironment(Complex i) {
        int index = (int)i.real;
        if (index != -1) {
            environment = (Environment)super.context.simulation.behaviors.elementAt(index);
        }
    }

    /**
     * An index of -1 keeps the current motor; the amplitude and phase offset are stored either
     * way.
     */
    public void setMotor(Complex i, Complex a, Complex p) {
        int index = (int)i.real;

        if (index != -1) {
            motor = (Motor)super.context.simulation.behaviors.elementAt(index);
        }

        oscillator.setCoords(a.real, p.real);
    }


    public void writeScript(PrintWriter wr, ExportContext ec) {
        wr.println("behavior {Spring();");
        wr.println("          setParams(" +
                   line     + "," +
                   pointA   + "," +
                   pointB   + "," +
                   stiffness + "," +
                   restLength + "," +
                   type      + ");");
        if (ec.behaviors.contains(environment))
            wr.println("           setEnvironment(" + ec.behaviors.indexOf(environment) + ");");

        // setMotor's arguments are written in the order motor index, amplitude, phase offset.
        if (motor != null)
            wr.println("           setMotor(" + ec.behaviors.indexOf(motor) + "," + oscillator.getXPos()
                       + "," + oscillator.getYPos() + ");");

		writeCommonScript(wr, this, ec);

        wr.println("         }");
    }

    // properties the inspector links by name
    public double getStrength() {
        return stiffness;
    }

    public void setStrength(double v) {
        stiffness = v;
    }

    /**
     * Amplitude and Phase are the inspector's names for the oscillator's two coordinates.
     */
    public double getAmplitude() {
        return oscillator.xPos;
    }

    public void setAmplitude(double v) {
        oscillator.xPos = v;
    }

    public double getPhase() {
        return oscillator.yPos;
    }

    public void setPhase(double v) {
        oscillator.yPos = v;
    }

    public int getType() {
        return type;
    }

    public void setType(int v) {
        type = v;
    }

    public double getL0() {
        return restLength;
    }

    public void setL0(double v) {
        restLength = v;
    }
}
