package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;

import java.io.PrintWriter;

import unnamed.BehaviorRegistry;
import unnamed.ExportContext;
import unnamed.OscillatorState;
import unnamed.UpdateCallback;

/**
 * Links two points with a force of the kind selected by type: 0 spring with zero rest length, 1
 * rest length taken from start distance, 2 given rest length, 3 gravity, 4 Coulomb.
 */
public class Spring extends BehaviorAdaptor {

    public static String typeName = "Spring";

    public PGLine line;
    public Mass massA, massB;
    public PGPoint pointA, pointB;

    public double pointAX, pointAY;
    public double pointBX, pointBY;
    public double stiffness, spareA, spareB, restLength;
    public double forceX, forceY;
    public OscillatorState oscillator;

    public Motor motor;
    public Environment environment;


    public int type;

    public Spring() {
        stiffness = 1;
        spareA = spareB = 0;
        restLength = 0;
        oscillator = new OscillatorState();
        environment = new Environment();
    }


    /**
     * Called when the L0 property changes so the derived rest length and mass links are
     * recomputed.
     */
    public UpdateCallback updateCallback = new UpdateCallback() {
        public void update() {
            ((Spring)super.target).initialize(); 
        }
    };

    public void registerProperties(BehaviorRegistry pe) {
        if (pe != null) {
            updateCallback.setTarget(this);

            pe.addLabel(line, BehaviorRegistry.springStrengthKey, typeName);
            pe.addProperty(line, BehaviorRegistry.springStrengthParam, 
                          this,
                          "Strength",
                          null, typeName);
            pe.addProperty(line, BehaviorRegistry.springStrengthHandler, 
                          this,
                          "Strength",
                          null, typeName);
            pe.addLabel(line, BehaviorRegistry.springAmplitudeKey, typeName);
            pe.addProperty(line, BehaviorRegistry.springAmplitudeParam, 
                          this,
                          "Amplitude",
                          null, typeName);
            pe.addProperty(line, BehaviorRegistry.springAmplitudeHandler, 
                          this,
                          "Amplitude",
                          null, typeName);
            pe.addLabel(line, BehaviorRegistry.springPhaseKey, typeName);
            pe.addProperty(line, BehaviorRegistry.springPhaseParam, 
                          this,
                          "Phase",
                          null, typeName);
            pe.addProperty(line, BehaviorRegistry.springPhaseHandler, 
                          this,
                          "Phase",
                          null, typeName);
            pe.addLabel(line, BehaviorRegistry.springTypeKey, typeName);
            pe.addProperty(line, BehaviorRegistry.springTypeParam, 
                          this,
                          "Type",
                          null, typeName);
            pe.addLabel(line, BehaviorRegistry.springRestLengthKey, typeName);
            pe.addProperty(line, BehaviorRegistry.springRestLengthParam, 
                          this,
                          "L0",
                          updateCallback, typeName);
        }
    }


    public void initialize() {
        pointAX = ((PGFlat)pointA).coords.xRe / ((PGFlat)pointA).coords.zRe;
        pointAY = ((PGFlat)pointA).coords.yRe / ((PGFlat)pointA).coords.zRe;

        pointBX = ((PGFlat)pointB).coords.xRe / ((PGFlat)pointB).coords.zRe;
        pointBY = ((PGFlat)pointB).coords.yRe / ((PGFlat)pointB).coords.zRe;

        // Endpoints without a Mass behaviour stay null and receive no force; the other end is
        // still pushed.
        if (pointA.behavior instanceof Mass)
            massA = (Mass)pointA.behavior;
        if (pointB.behavior instanceof Mass)
            massB = (Mass)pointB.behavior;

        // Type 1 overwrites any given rest length with the start distance.
        if (type == 1)
			restLength = Math.sqrt((pointAX - pointBX) * (pointAX - pointBX) + (pointAY -
						pointBY) * (pointAY - pointBY));
	}


    public void step(int phase) {
        double lact;
		
		if (type == 1 || type == 2) {
			if (motor != null)
				lact = restLength * (1 - motor.valueAt(oscillator.getPhase()) * oscillator.getAmplitude());
			else
				lact = restLength;
		}
		else
			lact = 0;

		pointAX = ((PGFlat)pointA).coords.xRe / ((PGFlat)pointA).coords.zRe;
		pointAY = ((PGFlat)pointA).coords.yRe / ((PGFlat)pointA).coords.zRe;

		pointBX = ((PGFlat)pointB).coords.xRe / ((PGFlat)pointB).coords.zRe;
		pointBY = ((PGFlat)pointB).coords.yRe / ((PGFlat)pointB).coords.zRe;

		double dist = Math.sqrt((pointAX - pointBX) * (pointAX - pointBX) + (pointAY - pointBY) * (pointAY -
					pointBY));

		// Coincident endpoints make dist zero, which makes every force branch divide by zero.
		if (type != 1 && type != 2 && type != 0) {
			// gravity and coulomb
			if (massA == null || massB == null) {
				forceY = forceX = 0;
			}
			else if (type == 3) {
				// Attraction falls off with the square of distance: the offset divided by dist³ is
				// a unit vector over dist².
				forceX = -(pointAX - pointBX) * stiffness * massA.mass * massB.mass
					/ (dist * dist * dist);
				forceY = -(pointAY - pointBY) * stiffness * massA.mass * massB.mass
					/ (dist * dist * dist);
			}
			else if (type == 4) {
				// The sign is the opposite of gravity, so like charges repel.
				forceX = (pointAX - pointBX) * stiffness * massA.charge * massB.charge
					/ (dist * dist * dist);
				forceY = (pointAY - pointBY) * stiffness * massA.charge * massB.charge
					/ (dist * dist * dist);
			}
		}
		else {
			// linear force
			forceX = -(pointAX - pointBX) * stiffness * (dist - lact) / dist * environment.springFactor;
			// Hooke's law along the line from B to A, scaled by the environment's springFactor.
			forceY = -(pointAY - pointBY) * stiffness * (dist - lact) / dist * environment.springFactor;
		}

		if (massA != null) {
			massA.forceX += forceX;
			massA.forceY += forceY;
		}
		if (massB != null) {
			// B receives the opposite force, so the pair conserves momentum.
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

        // Both flags set gives type 2; only mB gives type 1; any other case stays 0.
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

        this.type = (int)t.real;

        s.behavior = this;
    }


    public void setGravity() {
        type = 3;
    }

    public void setEnvironment(Complex i) {
        int index = (int)i.real;
        if (index != -1) {
            environment = (Environment)super.construction.animation.behaviors.elementAt(index);
        }
    }

    public void setMotor(Complex i, Complex a, Complex p) {
        int index = (int)i.real;

        if (index != -1) {
            motor = (Motor)super.construction.animation.behaviors.elementAt(index);
        }

        // Amplitude and phase are stored even when the index is -1 and no motor is attached.
        oscillator.set(a.real, p.real);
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

        if (motor != null)
            wr.println("           setMotor(" + ec.behaviors.indexOf(motor) + "," + oscillator.getAmplitude()
                       + "," + oscillator.getPhase() + ");");

		writeCommonScript(wr, this, ec);

        wr.println("         }");
    }
}
