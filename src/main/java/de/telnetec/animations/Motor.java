/*
 * Drives a periodic value for other behaviors. Each step advances phase, a fraction of a turn, and
 * wraps it into 0..1; valueAt turns it into amplitude · sin(2π·phase − l). Spring reads it through
 * valueAt to vary its rest length. initialize resets phase to startPhase, which setParams sets and
 * writeScript exports, and save registers the speed and amplitude controls against the motor
 * itself.
 */
package de.telnetec.animations;

import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;

import unnamed.BehaviorRegistry;
import unnamed.ExportContext;
import unnamed.NumberParam;
import unnamed.ParamHandler;
import unnamed.PropertyKey;

public class Motor extends BehaviorAdaptor {

    public static String typeName = "Motor";

    /**
     * phase is measured in turns; startPhase is the value that initialize restores.
     */
    public double speed, startPhase, phase;
    public double amplitude;

    /**
     * Multiplies speed in step; the constructor sets it to 1.
     */
    public double timeScale;


    public Motor() {
        speed = 0;
        amplitude = 0;
        timeScale = 1;
    }


    public static NumberParam deltaParam = new NumberParam(0, 0.1, false, Color.red, true);

    public static ParamHandler deltaHandler = new ParamHandler();

    public static PropertyKey speedKey = BehaviorRegistry.createEntry("speed");


    public static NumberParam amplitudeParam = new NumberParam(0, 1, false, Color.red, true);

    public static ParamHandler amplitudeHandler = new ParamHandler();

    public static PropertyKey amplitudeKey = BehaviorRegistry.createEntry("amplitude");


    public static PropertyKey propertiesKey = BehaviorRegistry.createSpecialEntry("motorProperties");


    public void save(BehaviorRegistry pe) {
        if (pe != null) {
            pe.addEntry(this,
                          propertiesKey,
                          typeName);
            pe.addEntry(this,
                          speedKey,
                          typeName);
            pe.addController(this, deltaParam,
                          this,
                          "Delta",
                          null, typeName);
            pe.addController(this, deltaHandler,
                          this,
                          "Delta",
                          null, typeName);
            pe.addEntry(this,
                          amplitudeKey,
                          typeName);
            pe.addController(this, amplitudeParam,
                          this,
                          "Amplitude",
                          null, typeName);
            pe.addController(this, amplitudeHandler,
                          this,
                          "Amplitude",
                          null, typeName);
        }
    }


    public void initialize() {
        phase = startPhase;
    }


    public void step(int phase) {
        double deltaTime;

        // The parameter phase is the simulation phase and hides the field, so this.phase is used.
        // Each call adds speed · timeScale / deltaTime; for example, speed 0.05 with deltaTime 5
        // adds 0.01.
        deltaTime = super.context.simulation.accuracy;

        this.phase += speed * timeScale / deltaTime;

        // Each check wraps by a single turn, so phase stays in 0..1 only while each increment is
        // below one turn.
        if (this.phase > 1)
            this.phase -= 1;

        if (this.phase < 0)
            this.phase += 1;
    }


    /**
     * l is an offset in radians: at phase 0.25 and l = 0 the result is the full amplitude. Spring
     * passes its oscillator's y position as l.
     */
    public double valueAt(double l) {
        return amplitude * Math.sin(phase * 2 * Math.PI - l);
    }


    /**
     * Sets startPhase, not phase, so a new start takes effect at the next initialize.
     */
    public void setParams(Complex a, Complex s, Complex p) {
        this.amplitude = a.real;
        this.speed = s.real;
        this.startPhase = p.real;
    }


    public void writeScript(PrintWriter wr, ExportContext ec) {
        wr.println("behavior {Motor();");
        // Exports the start phase, not the running phase, in the order setParams reads the values.
        wr.println("          setParams(" +  amplitude + "," + speed + "," + startPhase + ");");
        
		writeCommonScript(wr, this, ec);

        wr.println("         }");
    }

    // properties the inspector links by name
    public double getDelta() {
        return speed;
    }

    public void setDelta(double v) {
        speed = v;
    }

    public double getAmplitude() {
        return amplitude;
    }

    public void setAmplitude(double v) {
        amplitude = v;
    }
}
