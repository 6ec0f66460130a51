/*
 * Works like the Locus trace, but in mode 1 the mover walks straight between two points instead of
 * turning around a path. Each position is point.setInterpolated(startPoint, endPoint, startAngle +
 * parameter), where the two points are the first two inputs of the carrier line's algorithm and
 * startAngle is the PointOnLine ratio that places the path point. Unlike Locus, the stepping
 * methods never reverse when the target becomes undefined; they end the trace with 3. A segment
 * carrier also ends the trace when the ratio reaches either end of the segment.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGSegment;

import unnamed.Kernel;
import unnamed.Labelable;

public class LocusInterval extends Locus implements Definable {

    public PGElement[] createElements() {
        super.outputs=
            new PGElement[] {new PGLocus()};
        super.outputs[0].algorithm=this;
        super.outputs[0].computed=true;
        ((PGLocus)super.outputs[0]).useMatrix=isLineTarget();
        return super.outputs;
    }

    /**
     * Filled and dehomogenized only by reset in mode 1.
     */
    private Kernel startPoint=new Kernel();
    private Kernel endPoint=new Kernel();

    /**
     * Same runner setup as Locus.computeRecord; the start position uses the interpolation weight
     * startAngle, the path point's ratio.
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
        point.setInterpolated(startPoint,endPoint,currentAngle);

        mover.moveTo(pathObject,point);
        spare.assign(point);
        super.runner.execute(mover);

        lastPoint.assign(targetFlat.vector);
        target.assign(targetFlat.vector);
        if (!targetFlat.defined)
            return 1;
        return 0;
    }
    /**
     * Counterpart of computeRecord that snapshots the target with setTarget instead of recording
     * its vector.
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
        point.setInterpolated(startPoint,endPoint,currentAngle);
        mover.moveTo(pathObject,point);
        spare.assign(point);
        super.runner.execute(mover);

        setTarget(targetElement);
        if (!targetElement.defined)
            return 1;
        return 0;
    }

    public int stepAndRecord(double assumed,Kernel target) {
        assumed=assumed*direction;
        if (direction==1 &&
            Math.ceil(parameter)!=parameter &&
            Math.ceil(parameter)<Math.ceil(parameter+assumed))
            assumed=Math.ceil(parameter)-parameter;
        if (direction==-1 &&
            Math.floor(parameter)!=parameter &&
            Math.floor(parameter)>Math.floor(parameter+assumed))
            assumed=Math.floor(parameter)-parameter;
        parameter+=assumed;
        // The parameter is added to the weight directly, without π: with ratio 0.25 and parameter
        // 0.9, a step of 0.3 is clamped to 0.1, so the weight becomes 1.25 at parameter 1.
        currentAngle=startAngle+parameter;
        point.setInterpolated(startPoint,endPoint,currentAngle);
        mover.moveTo(pathObject,point);
        super.runner.execute(mover);

        // An undefined target ends the trace at once, and target keeps its previous value.
        if (!targetFlat.defined) {
            return 3;
        }

        target.assign(targetFlat.vector);

        // For a segment carrier, the mover's PointOnLine ratio is read after it has run; at or
        // above 0.9999, or below 1e-5, the trace ends at the segment's end.
        if (lineFlat instanceof PGSegment) {
            double h=((PointOnLine)pathObject.algorithm).ratio.real;
            if (h>=0.9999||h<1e-5) {
                return 3;
            }
        }

        if (parameter==Math.ceil(parameter) &&
            direction==1 &&
            target.distance(lastPoint)<1e-6) {
            return 3;
        }
        return 0;
    }

    /**
     * Same as stepAndRecord, but it reads targetElement and tests closure with isOnTarget against
     * the computeStep snapshot, without recording.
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
        parameter+=assumed;
        currentAngle=startAngle+parameter;
        point.setInterpolated(startPoint,endPoint,currentAngle);
        mover.moveTo(pathObject,point);
        super.runner.execute(mover);

        if (!targetElement.defined)
            return 3;

        if (lineFlat instanceof PGSegment) {
            double h=((PointOnLine)pathObject.algorithm).ratio.real;
            if (h>=0.9999||h<1e-5) {
                return 3;
            }
        }

        if (parameter==Math.ceil(parameter) &&
            direction==1 &&
            isOnTarget(targetElement)) {
            return 3;
        }

        return 0;
    }
    public void update() {
        ((PGLocus)super.outputs[0]).dirty=true;
        reset();
    }

    /**
     * Same as Locus.reset except in mode 1, which also prepares the interpolation endpoints and
     * takes the start weight from the path point's ratio.
     */
    public void reset() {
        if (super.runner.looping)
            return;
        switch (mode) {
            case 0:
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
                startAngle=
                    baseAngle+
                        Math.atan2(current.xRe-origin.xRe,
                                   current.yRe-origin.yRe);
                break;

            case 1:
                startPoint.assign(((PGFlat)
                              lineFlat
                                  .algorithm
                                  .getInputs()[0])
                                 .vector)
                    .dehomogenize();
                endPoint.assign(((PGFlat)
                            lineFlat
                                .algorithm
                                .getInputs()[1])
                               .vector)
                    .dehomogenize();

                // This local hides the field until it is copied into this.startAngle at the end of
                // the case.
                double startAngle=((PointOnLine)
                                       pathObject
                                           .algorithm).ratio.real;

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
                this.startAngle=startAngle;
                break;

            case 2:
                origin.cross(pathObject.vector, Kernel.lineAtInfinity).normalize();
                cross.set(-origin.yRe,origin.xRe,0);
                sinX=cross.xRe;
                sinY=cross.yRe;
                sinZ=cross.zRe;
                cosX=origin.xRe;
                cosY=origin.yRe;
                cosZ=origin.zRe;
                this.startAngle=0;
                current.set(0,0,0);
                break;
        }
    }
}
