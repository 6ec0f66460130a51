/*
 * Keeps the simulation's masses on one side of a horizontal line. A mass past the line is put back
 * just short of it, its vertical velocity is reversed and scaled, and its horizontal velocity is
 * scaled. It changes the Mass fields directly and does not move the points.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;

import java.awt.Toolkit;
import java.io.PrintWriter;
import java.util.Vector;

import unnamed.ExportContext;

public class Wall extends BehaviorAdaptor {

    public static String typeName = "Wall";

    public PGLine line;

    public Vector masses;

    public double friction;
    public double bounce;

    public double offset;


    public Wall() {
        friction = 0.05;
        bounce = -0.5;
        offset = -0.01;
    }

    private static Toolkit toolkit = Toolkit.getDefaultToolkit();


    public void step(int phase) {
        Mass m;
        double floorY;

        // Solves yRe · y + zRe = 0 for the line's height; xRe is not used, so the line is treated
        // as horizontal.
        floorY = - line.vector.zRe / line.vector.yRe;

        for (int i = 0; i < masses.size(); i++) {
            m = (Mass)masses.elementAt(i);
            // Example with the defaults: velocityY 2 becomes −1, velocityX 3 becomes 0.15, and
            // posY is set to floorY − 0.01.
            if (m.posY > floorY) {
                m.posY = floorY + offset;
                m.velocityY *= bounce;
                m.velocityX *= friction;
            }
        }
    }


    public void setParams(PGElement s, Complex f, Complex b, Complex o) {
        this.line = (PGLine)s;

        friction = f.real;
        bounce = b.real;
        offset = o.real;

        s.behavior = this;

        // The mass list is taken from the context here, so the context must be set before
        // setParams runs.
        masses = super.context.simulation.masses;
    }


    public void writeScript(PrintWriter wr, ExportContext ec) {
        wr.println("behavior {Wall();");
        wr.println("          setParams(" +
                   line  + "," +
                   friction + "," +
                   bounce   + "," +
                   offset   + ");");
        writeCommonScript(wr, this, ec);
        wr.println("         }");
    }
}
