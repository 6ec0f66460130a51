/*
 * Ties an arrow that starts at a mass's point to that mass's velocity. initialize reads the arrow
 * and sets the velocity from it, scaled by factor. Each step then moves the end point so the arrow
 * shows the current velocity scaled back by 1/factor. initialize finds the start point's Mass, so
 * it must run before step.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;

import unnamed.BehaviorRegistry;
import unnamed.ExportContext;
import unnamed.Kernel;
import unnamed.NumberParam;
import unnamed.ParamHandler;
import unnamed.PropertyKey;
import unnamed.ToggleParam;

public class Velocity extends BehaviorAdaptor {

    public static String typeName = "Velocity";

    public PGSegment segment;

    public Mass mass;
    public PGPoint startPoint, endPoint;

    public Kernel path;

    public double startX, startY;
    public double endX, endY;
    /**
     * Velocity per unit of arrow length; step divides by it, so it must not be zero.
     */
    public double factor;
    public boolean readOnInit;


    public Velocity() {
        path = new Kernel();
        factor = 0.05;
        readOnInit = true;
    }


    public static NumberParam factorParam = new NumberParam(0, 0.2, false, Color.red, true);

    public static ParamHandler factorHandler = new ParamHandler();

    public static PropertyKey factorKey = BehaviorRegistry.createEntry("factor");


    public static ToggleParam readOnInitParam = new ToggleParam();

    public static PropertyKey readOnInitKey = BehaviorRegistry.createEntry("readOnInit");


    public void save(BehaviorRegistry pe) {
        if (pe != null) {
            pe.addEntry(segment, factorKey, typeName);
            pe.addController(segment, factorParam, 
                          this,
                          "Factor",
                          null, typeName);
            pe.addController(segment, factorHandler, 
                          this,
                          "Factor",
                          null, typeName);
            pe.addEntry(segment, readOnInitKey, typeName);
            pe.addController(segment, readOnInitParam, 
                          this,
                          "ReadOnInit",
                          null, typeName);
        }
    }


    public void initialize() {

        startX = startPoint.vector.xRe / startPoint.vector.zRe;
        startY = startPoint.vector.yRe / startPoint.vector.zRe;

        endX = endPoint.vector.xRe / endPoint.vector.zRe;
        endY = endPoint.vector.yRe / endPoint.vector.zRe;

        // mass comes from the start point's behavior; if that behavior is not a Mass, mass must
        // already be set or the next line fails.
        if (startPoint.behavior instanceof Mass)
            this.mass = (Mass)startPoint.behavior;

        // Example: an arrow from (0, 0) to (10, 4) with factor 0.05 gives velocity (0.5, 0.2).
        mass.velocityX = (endX - startX) * factor;
        mass.velocityY = (endY - startY) * factor;
    }


    public void step(int phase) {
        double x, y;

        // Inverse of initialize: velocity (0.5, 0.2) with factor 0.05 puts the end at posX + 10,
        // posY + 4.
        x = mass.posX + mass.velocityX / factor;
        y = mass.posY + mass.velocityY / factor;

        path.set(x, y, 1);

        // Only the end point moves here; the start point follows the mass through Mass's own step.
        endPoint.app.movePoint(endPoint, path);
    }


    public void setParams(PGElement s, PGElement s1, 
               PGElement s2, Complex f, Boolean r) {

        // s must be a PGSegment and s1 and s2 PGPoints; the segment is linked back to this
        // Velocity.
        this.segment = (PGSegment)s;
        this.startPoint = (PGPoint)s1;
        this.endPoint = (PGPoint)s2;

        factor = f.real;
        readOnInit = r;

        s.behavior = this;
    }


    public void writeScript(PrintWriter wr, ExportContext ec) {
        wr.println("behavior {Velocity();");
        wr.println("          setParams(" +
                   segment   + "," +
                   startPoint   + "," +
                   endPoint   + "," +
                   factor      + "," +
                   readOnInit + ");");

		writeCommonScript(wr, this, ec);

        wr.println("         }");
    }

    // properties the inspector links by name
    public double getFactor() {
        return factor;
    }

    public void setFactor(double v) {
        factor = v;
    }

    public boolean getReadOnInit() {
        return readOnInit;
    }

    public void setReadOnInit(boolean v) {
        readOnInit = v;
    }
}
