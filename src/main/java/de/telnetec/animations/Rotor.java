/*
 * Moves a point round a circle about a center point at a constant rate. initialize records the
 * radius and the starting angle, in turns, from where the two points are at that moment. Each step
 * advances the angle and places the point with movePoint. The center's position is read only in
 * initialize.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;

import unnamed.BehaviorRegistry;
import unnamed.ExportContext;
import unnamed.Kernel;
import unnamed.NumberParam;
import unnamed.ParamHandler;
import unnamed.PropertyKey;

public class Rotor extends BehaviorAdaptor {

    public static String typeName = "Rotor";

    public double speed;

    public PGPoint center, point;

    /**
     * angle and initialAngle are fractions of a turn, measured so that x uses sin and y uses cos.
     */
    public double angle, initialAngle, radius;

    public double pointX, pointY;

    public double centerX, centerY;

    public double timeScale;

    public Kernel path = new Kernel();


    public Rotor() {
        speed = 0;
        timeScale = 1;
    }


    public static NumberParam deltaParam = new NumberParam(0, 0.06, false, Color.red, true);

    public static ParamHandler deltaHandler = new ParamHandler();

    public static PropertyKey speedKey = BehaviorRegistry.createEntry("speed");


    public void save(BehaviorRegistry pe) {
        if (pe != null) {
            pe.addEntry(point, speedKey, typeName);
            pe.addController(point, deltaParam,
                          this,"Delta",
                          null, typeName);
            pe.addController(point, deltaHandler,
                          this,
                          "Delta",
                          null, typeName);
        }
    }


    public void initialize() {
        pointX = point.vector.xRe / point.vector.zRe;
        pointY = point.vector.yRe / point.vector.zRe;

        centerX = center.vector.xRe / center.vector.zRe;
        centerY = center.vector.yRe / center.vector.zRe;

        radius = Math.sqrt((pointX - centerX) * (pointX - centerX) + (pointY - centerY) * (pointY - centerY));

        // atan2 takes x first, so the angle counts from the +y direction. A point at (cx + r, cy)
        // gives atan2(r, 0) = π/2, which is 0.25 turns, and step then places it at r · sin(π/2) +
        // cx, the same spot.
        initialAngle = Math.atan2(pointX - centerX, pointY - centerY) / Math.PI / 2;

        angle = initialAngle;
    }


    public void step(int phase) {
        double deltaTime;
        double x, y;

        deltaTime = super.context.simulation.accuracy;

        // step ignores its phase argument and advances on every call by speed · timeScale /
        // deltaTime turns.
        angle += speed * timeScale / deltaTime;

        // One wrap per check, so angle stays in 0..1 only while each increment is below one turn.
        if (angle > 1)
            angle -= 1;

        if (angle < 0)
            angle += 1;

        x = radius * Math.sin(angle * 2 * Math.PI) + centerX;
        y = radius * Math.cos(angle * 2 * Math.PI) + centerY;

        path.set(x, y, 1);

        point.app.movePoint(point, path); 
    }


    public void setParams(PGElement p, PGElement c, Complex s) {
        this.point = (PGPoint)p;
        this.center = (PGPoint)c;
        this.speed = s.real;

        // p and c must be PGPoints; the moving point is linked back to this Rotor.
        p.behavior = this;
    }


    public void writeScript(PrintWriter wr, ExportContext ec) {
        wr.println("behavior {Rotor();");
        wr.println("          setParams(" +
           point + "," + center + "," + speed + ");");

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
}
