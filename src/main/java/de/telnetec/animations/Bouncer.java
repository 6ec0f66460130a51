/*
 * Makes simulation masses bounce off the segment between pointA and pointB. On each step it finds
 * masses whose move from their previous to their current position crosses that segment. It puts
 * each such mass back at its previous position and splits its velocity into a part along the
 * segment and a part across it, damping each part by its own factor. setParams binds the behavior
 * to the line and to the shared mass list, and save registers inspector controllers for both
 * dampings and for the motor toggle.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Vector;

import unnamed.BehaviorRegistry;
import unnamed.PropertyKey;
import unnamed.ToggleParam;
import unnamed.ParamHandler;
import unnamed.NumberParam;
import unnamed.ExportContext;

public class Bouncer extends BehaviorAdaptor {
    public PGLine line;
    public PGPoint pointA, pointB;
    public Vector masses;
    /**
     * The along-segment velocity is kept with factor 1-damping, and the across-segment velocity
     * with factor 1-damping2.
     */
    public double damping = 0;
    public double damping2 = 0;
    public static String typeName = "Bouncer";
    public boolean changeMotor = false;

    public static NumberParam xDampParam = new NumberParam(0, 1, false,
            Color.red, true);
    public static ParamHandler xDampParamh = new ParamHandler();
    public static PropertyKey xDampKey =
            BehaviorRegistry.createEntry("xdamp");

    public static NumberParam yDampParam = new NumberParam(0, 1, false,
            Color.red, true);
    public static ParamHandler yDampParamh = new ParamHandler();
    public static PropertyKey yDampKey =
      BehaviorRegistry.createEntry("ydamp");

    public static ToggleParam changeMotorParam = new ToggleParam();
    public static PropertyKey changeMotorKey =
            BehaviorRegistry.createEntry("motorchanger");


    public void save(BehaviorRegistry pr) {
	if (pr != null) {
           

            pr.addEntry(line,xDampKey,typeName);
            pr.addController(line,xDampParam,
		    this,"Xdamp",null,typeName);
            pr.addController(line,xDampParamh,
		    this,"Xdamp",null,typeName);


	    pr.addEntry(line,yDampKey,typeName);
            pr.addController(line,yDampParam,
		    this,"Ydamp",null,typeName);
            pr.addController(line,yDampParamh,
		    this,"Ydamp",null,typeName);

	    pr.addEntry(line,changeMotorKey,typeName);
	    pr.addController(line,changeMotorParam,
		    this,"MotorChanger",null,typeName);
	}
    }

    // Twice the signed area of the triangle (x1,y1), (x2,y2), (x3,y3).
    public double HomoDist(double x1, double y1, double x2, double y2, double x3, double y3) {
	// The sign tells which side of the line through the first two points the third lies on; for
	// example (0,0), (1,0), (0,1) gives 1.
	return x2*y3-x3*y2+x3*y1-x1*y3+x1*y2-x2*y1;
    }

    public void step(int t) {
	// The homogeneous coordinates are divided by z to get plane positions. A and B must differ, or
	// len is 0 and the direction is undefined.
	double ax = pointA.vector.xRe/pointA.vector.zRe;
	double ay = pointA.vector.yRe/pointA.vector.zRe;
	double bx = pointB.vector.xRe/pointB.vector.zRe;
	double by = pointB.vector.yRe/pointB.vector.zRe;


	double len = Math.sqrt((ax-bx)*(ax-bx)+(ay-by)*(ay-by));
	double vx = (ax-bx)/len;
	double vy = (ay-by)/len;

	for (int i = 0; i < masses.size(); i++) {
	    Mass p = (Mass) masses.elementAt(i);

	    // The outer test requires the mass's current and previous positions to lie on opposite
	    // sides of line AB. The inner test requires A and B to lie on opposite sides of the path,
	    // so only crossings inside the segment count as hits.
	    if (HomoDist(ax,ay,bx,by,p.posX,p.posY)*HomoDist(ax,ay,bx,by,p.prevPosX,p.prevPosY) < 0)
		if (HomoDist(ax,ay,p.posX,p.posY,p.prevPosX,p.prevPosY)*HomoDist(bx,by,p.posX,p.posY,p.prevPosX,p.prevPosY) < 0) {
		    // When enabled, every bounce reverses the motor's direction.
		    if (changeMotor)
			line.app.simulation.motor.speed*=-1;


		    {
			double projv = vx*p.velocityX+vy*p.velocityY;

			// orthv is the velocity's component along the normal (vy, -vx).
			double orthv = vy*p.velocityX-vx*p.velocityY;

			// Moving the mass back to its previous position keeps it on the side it came from.
			p.posX = p.prevPosX;
			p.posY = p.prevPosY;
			p.velocityX = vx*projv*(1-damping);
			p.velocityY = vy*projv*(1-damping);
			// The normal part is added back with opposite sign. For example, velocity (0,-2)
			// against A=(1,0), B=(0,0) gives projv 0 and orthv 2, so with damping2 0 the new
			// velocity is (0,2).
			p.velocityX += -vy*orthv*(1-damping2);
			p.velocityY += vx*orthv*(1-damping2);
		    }
		}
	}
    }


    public void setParams(PGElement l, PGElement p1, PGElement p2,
                          Complex e1, Complex e2, Boolean m) {
	this.line = (PGLine) l;
	this.pointA = (PGPoint) p1;
	this.pointB = (PGPoint) p2;
     

        // Scripts pass the kept fraction, which is stored as damping = 1 - e. writeScript writes
        // 1-damping back, so the same value survives export, while the inspector reads and writes
        // damping directly.
        this.damping = 1-e1.real;
	this.damping2 = 1-e2.real;
	this.changeMotor = m;
	l.behavior = this;
	masses = context.simulation.masses;
    }

    public void writeScript(PrintWriter pw, ExportContext pwc) {
	pw.println("behavior {Bouncer();");
	pw.println("          " + "setParams(" + line+","+pointA+","+pointB+","+(1-damping)+
		    ","+(1-damping2)+","+changeMotor+");");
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

    public boolean getMotorChanger() {
        return changeMotor;
    }

    public void setMotorChanger(boolean v) {
        changeMotor = v;
    }
}
