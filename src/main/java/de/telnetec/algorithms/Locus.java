/*
 * Traces a locus by moving one element, the mover, along a path and recording where a dependent
 * target element lands at each step. setElements picks one of three modes from the inputs: a point
 * on a circle (0), a point with a line (1) or a line given first (2). For that mode, reset fixes
 * an offset current, two basis vectors and startAngle, and every position is
 * sin(t)·(sinX,sinY,sinZ) + cos(t)·(cosX,cosY,cosZ) + current with t = startAngle + parameter·π. A
 * trace starts with computeRecord or computeStep, which put the runner into looping mode and place
 * the mover at t = startAngle; it continues with stepAndRecord, stepUntilDone, stepOnce or
 * advance, and it must end with finish, which moves the mover back and restores the runner. The
 * start calls return 1 when the target is undefined there, the stepping calls return 3 once the
 * target returns to its start at a whole parameter value, and stepUntilDone returns 4 when it
 * gives up.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

import java.util.Vector;

import unnamed.Construction;
import unnamed.ElementList;
import unnamed.Kernel;
import unnamed.Labelable;
import unnamed.PolygonElement;

public class Locus extends Construction implements Definable {

    /**
     * 0 for a circle path, 1 for a point with a line, 2 for a line given first; set by
     * setElements.
     */
    public int mode=0;
    // samples along the line of a mode-1 locus (LineSampler's arrays, set by TransformedLocus)
    public double[] xs, ys, weights;
    public PGFlat pathObject;
    public PGFlat targetFlat;
    public PGElement targetElement;
    public PGConic conic;
    public PGFlat lineFlat;

    public boolean isClosed() {
        return true;
    }

    /**
     * Trace position in half turns, since t advances by parameter·π; in mode 0 a value of 2 is a
     * full turn, and closure is tested only at whole values.
     */
    public double parameter;
    /**
     * Size of the last clamped step; positive for a positive requested step in either direction,
     * because the signed step is multiplied by direction again.
     */
    public double stepProgress;

    public Kernel origin=new Kernel();
    public Kernel cross=new Kernel();
    public Kernel spare=new Kernel();

    /**
     * Offset added to every position: the circle centre in mode 0, zero in modes 1 and 2.
     */
    public Kernel current=new Kernel();
    public Kernel point=new Kernel();
    /**
     * Target coordinates at the start of a computeRecord trace, which stepAndRecord compares
     * against to detect closure.
     */
    public Kernel lastPoint=new Kernel();

    public double length;
    public double baseAngle=Math.PI;
    public double sinX,sinY,sinZ;
    public double cosX,cosY,cosZ;
    public double startAngle,currentAngle;

    /**
     * +1 or -1; the stepping methods flip it when the target becomes undefined.
     */
    public int direction;
    public Labelable mover;

    /**
     * Set when the target is not a PGFlat, in which case targetFlat is left unset.
     */
    public boolean degenerate=false;

    /**
     * Copies of the target as it was when computeStep started; setTarget fills the one that
     * matches targetKind, and isOnTarget compares against it.
     */
    public PGSegment segmentTarget=new PGSegment();
    public PGFlat lineTarget=new PGFlat();
    public PGConic conicTarget=new PGConic();
    public PolygonElement polygonTarget=new PolygonElement();

    public static int KIND_NONE=0;
    public static int KIND_CONIC=1;
    public static int KIND_FLAT=2;
    public static int KIND_POLYGON=3;
    public static int KIND_SEGMENT=4;
    public int targetKind=KIND_NONE;

    /**
     * Snapshots the target's current data by kind. The segment branch returns at once because a
     * segment is also a PGFlat and would otherwise be reclassified as KIND_FLAT. For polygons, the
     * first call creates a copy of each vertex and later calls overwrite those copies by index.
     */
    public void setTarget(PGElement el) {
        if (el instanceof PGSegment) {
            segmentTarget.vector.assign(((PGFlat)el).vector);
            segmentTarget.start=new Kernel();
            segmentTarget.end=new Kernel();
            segmentTarget.start.assign(((PGSegment)el).start);
            segmentTarget.end.assign(((PGSegment)el).end);
            targetKind=KIND_SEGMENT;
            return;
        }
        if (el instanceof PGFlat) {
            lineTarget.vector.assign(((PGFlat)el).vector);
            targetKind=KIND_FLAT;
        }
        if (el instanceof PGConic) {
            conicTarget.conicData.assign(((PGConic)el).conicData);
            targetKind=KIND_CONIC;
        }
        if (el instanceof PolygonElement) {
            Vector pol=((PolygonElement)el).points;
            if (polygonTarget.points.size()==0) {
                for (int i=0; i<pol.size(); i++) {
                    PGPoint p=(PGPoint)pol.elementAt(i);
                    PGPoint p_=new PGPoint();
                    p_.vector.assign(p.vector);
                    polygonTarget.points.addElement(p_);
                }
            } else {
                for (int i=0; i<pol.size(); i++) {
                    PGPoint p=(PGPoint)pol.elementAt(i);
                    PGPoint p_=(PGPoint)polygonTarget.points.elementAt(i);
                    p_.vector.assign(p.vector);
                }
            }
            targetKind=KIND_POLYGON;
        }
    }

    /**
     * Compares el with the snapshot within 1e-6 (conics through isEqual, polygons through
     * isOnLocus); with KIND_NONE it is always false.
     */
    public boolean isOnTarget(PGElement el) {
        if (targetKind==KIND_SEGMENT) {
            return segmentTarget.vector.distance(((PGFlat)el).vector)<1e-6 &&
                segmentTarget.start.distance(((PGSegment)el).start)<1e-6 &&
                segmentTarget.end.distance(((PGSegment)el).end)<1e-6;
        }
        if (targetKind==KIND_FLAT) {
            return lineTarget.vector.distance(((PGFlat)el).vector)<1e-6;
        }
        if (targetKind==KIND_CONIC) {
            return conicTarget.conicData.isEqual(((PGConic)el).conicData);
        }
        if (targetKind==KIND_POLYGON) {
            return polygonTarget.isOnLocus(el);
        }
        return false;
    }

    /**
     * Starts a trace: the runner gains schedule entry 3, entry 0 is replaced by 4, looping is
     * switched on and running off, and finish undoes each of these.
     */
    public int computeStep() {

        mover=(Labelable)pathObject.algorithm;
        super.runner.schedule.add(3);
        super.runner.schedule.replace(0,4);
        super.runner.looping=true;
        super.runner.running=false;
        direction=1;
        currentAngle=startAngle;
        parameter=0;
        // At parameter 0 the position is the path point itself in mode 0 (see reset); spare keeps
        // it so finish can return there.
        double a=Math.sin(currentAngle),b=Math.cos(currentAngle);
        point.set(a*sinX+b*cosX+current.xRe,
                a*sinY+b*cosY+current.yRe,
                a*sinZ+b*cosZ+current.zRe);

        mover.moveTo(pathObject,point);
        spare.assign(point);
        super.runner.execute(mover);

        // The snapshot is taken after the mover has run, so it records the target at the starting
        // position.
        setTarget(targetElement);
        if (!targetElement.defined)
            return 1;
        return 0;
    }

    /**
     * Same start as computeStep, but it records the target's vector in lastPoint and target
     * instead of taking a snapshot; targetFlat must be set, so the target has to be a PGFlat.
     */
    public int computeRecord(Kernel target) {

        mover=(Labelable)pathObject.algorithm;
        super.runner.schedule.add(3);
        super.runner.schedule.replace(0,4);
        super.runner.looping=true;
        super.runner.running=false;
        direction=1;
        currentAngle=startAngle;
        parameter=0;
        double a=Math.sin(currentAngle),b=Math.cos(currentAngle);
        point.set(a*sinX+b*cosX+current.xRe,
                a*sinY+b*cosY+current.yRe,
                a*sinZ+b*cosZ+current.zRe);

        mover.moveTo(pathObject,point);
        spare.assign(point);
        super.runner.execute(mover);

        lastPoint.assign(targetFlat.vector);
        target.assign(targetFlat.vector);

        if (!targetFlat.defined)
            return 1;
        return 0;
    }

    public int finish() {

        // spare holds the start of the trace, where the mover was: it goes back there
        mover.moveTo(pathObject,spare);
        super.runner.execute(mover);
        // Undoes the runner changes made by the start calls, then reinstalls the program stored
        // for the mover's algorithm and resumes running; mover is set only by a start call, so one
        // must come first.
        super.runner.schedule.replace(4,0);
        super.runner.schedule.remove(3);
        super.runner.looping=false;

        Vector v=(Vector) super.runner.programs.get(pathObject.algorithm);
        super.runner.setProgram(v);
        super.runner.running=true;
        return 0;
    }

    /**
     * Calls stepAndRecord once, then again while target.flags is non-zero; after 10 retries (11
     * calls in all) it stops and returns 4.
     */
    public int stepUntilDone(double assumed,Kernel target) {
        int max=0;
        int ret=stepAndRecord(assumed,target);

        while (target.flags!=0) {
            if ((++max)>10) {
                ret=4;
                break;
            }
            ret=stepAndRecord(assumed,target);
        }
        return ret;
    }

    public int stepAndRecord(double assumed,Kernel target) {
        assumed=assumed*direction;
        // Clamping stops a step at the next whole value so closure can be tested there: from
        // parameter 0.8 a step of 0.3 is cut to 0.2 and lands on 1.0; backwards from 1.2, a step
        // of 0.3 lands on 1.0. A step that starts on a whole value is not clamped.
        if (direction==1 &&
            Math.ceil(parameter)!=parameter &&
            Math.ceil(parameter)<Math.ceil(parameter+assumed))
            assumed=Math.ceil(parameter)-parameter;
        if (direction==-1 &&
            Math.floor(parameter)!=parameter &&
            Math.floor(parameter)>Math.floor(parameter+assumed))
            assumed=Math.floor(parameter)-parameter;
        stepProgress=assumed*direction;
        parameter+=assumed;
        // Half-turn units: parameter 0.5 turns t by π/2.
        currentAngle=startAngle+parameter*Math.PI;
        double s=Math.sin(currentAngle);
        double c=Math.cos(currentAngle);

        point.set(s*sinX+c*cosX+current.xRe,
                s*sinY+c*cosY+current.yRe,
                s*sinZ+c*cosZ+current.zRe);
        mover.moveTo(pathObject,point);
        super.runner.execute(mover);

        // When the target becomes undefined, the direction reverses and the point steps back,
        // tracing the other branch. It steps back once only: if the target is still undefined
        // there, stepUntilDone tries again a few times and then gives up.
        while (true) {
            if (targetFlat.defined)
                break;

            direction=-direction;
            assumed=-assumed;

            // Adding the negated step returns parameter to its value before this call, so the
            // mover goes back to its previous position.
            parameter+=assumed;
            currentAngle=startAngle+parameter*Math.PI;
            s=Math.sin(currentAngle);
            c=Math.cos(currentAngle);

            point.set(s*sinX+c*cosX+current.xRe,
                    s*sinY+c*cosY+current.yRe,
                    s*sinZ+c*cosZ+current.zRe);

            mover.moveTo(pathObject,point);
            super.runner.execute(mover);
            break;
        }

        // Recorded even if the target is still undefined after stepping back; stepUntilDone checks
        // target.flags to retry.
        target.assign(targetFlat.vector);

        // Closure needs a whole parameter value, forward direction and the target within 1e-6 of
        // lastPoint, so backward runs never report 3.
        if (parameter==Math.ceil(parameter) &&
            direction==1 &&
            target.distance(lastPoint)<1e-6) {
            return 3;
        }
        return 0;
    }

    /**
     * Same stepping as stepAndRecord, but for targets of any kind: undefinedness is read from
     * targetElement and closure is tested with isOnTarget against the computeStep snapshot;
     * nothing is recorded.
     */
    public int stepOnce(double assumed) {
        assumed=assumed*direction;
        if (direction==1 &&
            Math.ceil(parameter)!=parameter &&
            Math.ceil(parameter)<Math.ceil(parameter+assumed))
            assumed=Math.ceil(parameter)-parameter;
        if (direction==-1 &&
            Math.floor(parameter)!=parameter &&
            Math.floor(parameter)>Math.floor(parameter+assumed))
            assumed=Math.floor(parameter)-parameter;
        stepProgress=assumed*direction;
        parameter+=assumed;
        currentAngle=startAngle+parameter*Math.PI;
        double s=Math.sin(currentAngle);
        double c=Math.cos(currentAngle);

        point.set(s*sinX+c*cosX+current.xRe,
                s*sinY+c*cosY+current.yRe,
                s*sinZ+c*cosZ+current.zRe);
        mover.moveTo(pathObject,point);
        super.runner.execute(mover);

        while (true) {
            if (targetElement.defined)
                break;

            direction=-direction;
            assumed=-assumed;

            parameter+=assumed;
            currentAngle=startAngle+parameter*Math.PI;
            s=Math.sin(currentAngle);
            c=Math.cos(currentAngle);

            point.set(s*sinX+c*cosX+current.xRe,
                    s*sinY+c*cosY+current.yRe,
                    s*sinZ+c*cosZ+current.zRe);

            mover.moveTo(pathObject,point);
            super.runner.execute(mover);
            break;
        }

        if (parameter==Math.ceil(parameter) &&
            direction==1 &&
            isOnTarget(targetElement)) {
            return 3;
        } // Exit needed !
        return 0;
    }

    /**
     * Moves by the requested step with no clamping and no reversal, records the target and always
     * returns 0.
     */
    public int advance(double assumed,Kernel target) {
        assumed=assumed*direction;
        parameter+=assumed;
        currentAngle=startAngle+parameter*Math.PI;
        double s=Math.sin(currentAngle);
        double c=Math.cos(currentAngle);

        point.set(s*sinX+c*cosX+current.xRe,
                s*sinY+c*cosY+current.yRe,
                s*sinZ+c*cosZ+current.zRe);
        mover.moveTo(pathObject,point);
        super.runner.execute(mover);

        target.assign(targetFlat.vector);
        return 0;
    }

    public void update() {
        ((PGLocus)super.outputs[0]).dirty=true;
        reset();
    }
    public void reset() {
        // While a trace runs, looping makes reset return at once, so the basis and startAngle stay
        // fixed for the whole trace.
        if (super.runner.looping)
            return;
        switch (mode) {
            case 0:
                // Mode 0: current is the circle centre and origin the path point, both
                // dehomogenized; length is their distance, the radius.
                current.centerOf(conic.conicData).dehomogenize();
                origin.assign(pathObject.vector).dehomogenize();

                length=Math.sqrt(
                    (current.xRe-origin.xRe)*(current.xRe-origin.xRe)+
                        (current.yRe-origin.yRe)*(current.yRe-origin.yRe));

                sinX=length;
                sinY=0;
                sinZ=0;
                cosX=0;
                cosY=length;
                cosZ=0;
                // sin(π+θ) = -sin θ puts the start at the path point. Example: centre (0,0), point
                // (0,2): atan2(0,-2) = π, so startAngle = 2π and the position is (2·sin 2π, 2·cos
                // 2π) = (0,2).
                startAngle=
                    baseAngle+
                        Math.atan2(current.xRe-origin.xRe,
                                   current.yRe-origin.yRe);
                break;


            case 1:
                // Mode 1: positions are sin(t)·cross + cos(t)·origin with current zeroed. At t = 0
                // this is origin, and parameter 1 gives -origin, the same homogeneous point, so
                // one whole unit completes the loop.
                current.assign(lineFlat.vector).normalize()
                    .normalize();
                origin.assign(pathObject.vector).normalize()
                    .normalize();
                cross.cross(current,origin);

                length=Math.sqrt(
                    (current.xRe-origin.xRe)*(current.xRe-origin.xRe)+
                        (current.yRe-origin.yRe)*(current.yRe-origin.yRe));

                sinX=cross.xRe;
                sinY=cross.yRe;
                sinZ=cross.zRe;
                cosX=origin.xRe;
                cosY=origin.yRe;
                cosZ=origin.zRe;
                current.set(0,0,0);
                startAngle=0;
                break;

            case 2:
                // Mode 2: origin comes from the path line and Kernel.lineAtInfinity, and cross is
                // origin turned by 90° in the xy-plane with z = 0, so every position has z = 0.
                origin.cross(pathObject.vector,
                         Kernel.lineAtInfinity).normalize();

                cross.set(-origin.yRe,origin.xRe,0);

                sinX=cross.xRe;
                sinY=cross.yRe;
                sinZ=cross.zRe;
                cosX=origin.xRe;
                cosY=origin.yRe;
                cosZ=origin.zRe;

                startAngle=0;
                current.set(0,0,0);

        }
    }
    public void setElements(PGElement[] inputs) {

        // Inputs are ordered path element, carrier, target; a line in first place selects mode 2,
        // otherwise a conic carrier selects mode 0 and any other carrier mode 1.
        super.setElements(inputs);
        pathObject=(PGFlat)super.inputs[0];
        if (super.inputs[0] instanceof PGLine) {
            mode=2;
            lineFlat=(PGFlat)super.inputs[1];
        } else {
            if (super.inputs[1] instanceof PGConic) {
                mode=0;
                conic=(PGConic)super.inputs[1];
            } else {
                mode=1;
                lineFlat=(PGFlat)super.inputs[1];
            }
        }
        targetElement=super.inputs[2];
        // computeRecord, stepAndRecord and advance read targetFlat, so they need a PGFlat target;
        // other targets use computeStep and stepOnce.
        if (!(targetElement instanceof PGFlat))
            degenerate=true;
        else
            targetFlat=(PGFlat)super.inputs[2];
    }

    /**
     * Two points with a circle or with a line: the first point must be incident to the circle or
     * line, and the second must not be produced by a Labelable algorithm.
     */
    public boolean isValidSelection(
        ElementList elements)
    {
        return (
            (
                (elements.points==2 &&
                 elements.conics==1 &&
                 elements.getConic(0).isCircle &&
                 elements.lines==0 &&
                 elements.getPoint(0).incidences.contains(
                     elements.getConic(0)) &&
                 !(elements.getPoint(1).algorithm instanceof Labelable)))
                ||
                ((elements.points==2 &&
                  elements.conics==0 &&
                  elements.lines==1 &&
                  elements.getPoint(0).incidences.contains(
                      elements.getLine(0))) &&
                    !(elements.getPoint(1).algorithm
                      instanceof Labelable)));

    }

    /**
     * A circle gives point, circle, point; a line gives point, line, point (mode 1) when
     * sourceInverted is set, and line, point, point (mode 2) when it is not.
     */
    public void setArguments(
        ElementList elements)
    {
        if ((elements.points==2 &&
             elements.conics==1 &&
             elements.getConic(0).isCircle &&
             elements.lines==0))
            setElements(
                new PGElement[] {
                    elements.getPoint(0),
                    elements.getConic(0),
                    elements.getPoint(1)});
        // sourceInverted is set by getMinElements and decides whether the point or the
        // line comes first.
        if ((elements.points==2 &&
             elements.conics==0 &&
             elements.lines==1 &&
             sourceInverted))
            setElements(
                new PGElement[] {
                    elements.getPoint(0),
                    elements.getLine(0),
                    elements.getPoint(1)});
        if ((elements.points==2 &&
             elements.conics==0 &&
             elements.lines==1 &&
             !sourceInverted))
            setElements(
                new PGElement[] {
                    elements.getLine(0),
                    elements.getPoint(0),
                    elements.getPoint(1)});
    }

    /**
     * useMatrix is true only for a PGLine target, so this needs setElements first; before that
     * targetFlat is null and useMatrix is false.
     */
    public PGElement[] createElements() {
        super.outputs=
            new PGElement[] {new PGLocus()};
        super.outputs[0].algorithm=this;
        super.outputs[0].computed=true;
        ((PGLocus)super.outputs[0]).useMatrix=isLineTarget();
        return super.outputs;
    }

    private boolean sourceInverted=false;

    /**
     * Rates partial selections. One point alone sets sourceInverted, and one line alone clears it;
     * setArguments reads it later.
     */
    public int getMinElements(
        ElementList elements)
    {
        if (elements.points==0 &&
            elements.conics==0 &&
            elements.lines==0)
            return 1;
        if (elements.points==1 &&
            elements.conics==0 &&
            elements.lines==0) {
            sourceInverted=true;
            return 2;
        }
        if (elements.points==0 &&
            elements.conics==0 &&
            elements.lines==1) {
            sourceInverted=false;
            return 3;
        }
        // Point with circle counts only after the point was chosen alone first (sourceInverted);
        // point with line just needs the point to lie on the line.
        if (
            (
                (elements.points==1 &&
                 elements.conics==1 &&
                 elements.lines==0 &&
                 sourceInverted &&
                 elements.getPoint(0).incidences.contains(
                     elements.getConic(0)))
                    ||
                    (elements.points==1 &&
                     elements.conics==0 &&
                     elements.lines==1 &&
                     elements.getPoint(0).incidences.contains(
                         elements.getLine(0)))))
            return 4;

        return 0;
    }

    public boolean isLineTarget() {
        return targetFlat instanceof PGLine;
    }
}
