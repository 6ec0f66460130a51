/*
 * Pulls every mass in the simulation toward a center point with a force that falls with the square
 * of the distance. Each step rereads the center's position and the list of masses, then adds to
 * each mass's force; Mass turns that into motion and clears it. The inspector's Mass property is
 * really the strength.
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
import unnamed.ExportContext;
import unnamed.NumberParam;
import unnamed.ParamHandler;
import unnamed.PropertyKey;

public class Sun extends BehaviorAdaptor {

    public static String typeName = "Sun";

    public PGSegment segment;
    public PGPoint center;
    public double strength;

    public Vector masses;


    public Sun() {
        strength = 0.1;
    }


    public static NumberParam massParam = new NumberParam(0, 3, false, Color.red, true);

    public static ParamHandler massHandler = new ParamHandler();

    public static PropertyKey sunMassKey = BehaviorRegistry.createEntry("sunmass");


    /**
     * The controls are keyed on the center point.
     */
    public void save(BehaviorRegistry pe) {
        if (pe != null) {
            pe.addEntry(center, sunMassKey, typeName);
            pe.addController(center, massParam, 
                          this,
                          "Mass",
                          null, typeName);
            pe.addController(center, massHandler, 
                          this,
                          "Mass",
                          null, typeName);
        }
    }


    public void step(int phase) {
        double x1, y1, x2, y2;
        double f1, f2;
        double dist;

        // The list is fetched on every step rather than kept from setParams.
        masses = center.app.simulation.masses;

        x1 = center.vector.xRe / center.vector.zRe;
        y1 = center.vector.yRe / center.vector.zRe;

        for (int i = 0; i < masses.size(); i++) {
            Mass mass = (Mass)masses.elementAt(i);

            // Uses the mass's last integrated position, not its point's coordinates.
            x2 = mass.posX;
            y2 = mass.posY;

            dist = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));

            // Example: center (0, 0), mass 1 at (2, 0) and strength 0.1 give f1 = (0 − 2) · 0.1 ·
            // 1 / 8 = −0.025, directed toward the center, with size 0.1 / 2².
            f1 = (x1 - x2) * strength * mass.mass / (dist * dist * dist);
            f2 = (y1 - y2) * strength * mass.mass / (dist * dist * dist);

            // The force holds the mass once, as Gravity's does, so every mass falls alike.
            mass.forceX += f1;
            mass.forceY += f2;
        }
    }


    public void setParams(PGElement c, Complex s) {
        this.center = (PGPoint)c;
        this.strength = s.real;

        // c must be a PGPoint; it is linked back to this Sun.
        c.behavior = this;
    }


    public void writeScript(PrintWriter wr, ExportContext ec) {
        wr.println("behavior {Sun();");
        wr.println("          setParams(" + center + "," + strength + ");");

		writeCommonScript(wr, this, ec);

        wr.println("         }");
    }

    // properties the inspector links by name
    public double getMass() {
        return strength;
    }

    public void setMass(double v) {
        strength = v;
    }
}
