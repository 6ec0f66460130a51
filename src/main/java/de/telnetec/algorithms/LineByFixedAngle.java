/*
 * Builds lines through a given point that meet a given line at a fixed angle, kept in degrees with
 * a default of 30. setElements stores the line and the point and caches the geometry's metric and
 * inverse metric. createElements reads the angle to decide how many output lines exist, and update
 * then writes their coordinates, so a changed angle needs createElements again before the output
 * count matches. In Euclidean geometry the single output joins the point with a rotated copy of
 * the line. Otherwise the parallel case joins the point with two points taken from the line, and
 * the general case extracts two lines from a matrix built around the point, keeping only one when
 * the angle is perpendicular.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.text.DecimalFormat;
import java.util.Vector;

import unnamed.AbstractTransformAlgorithm;
import unnamed.ColorScheme;
import unnamed.Dependency;
import unnamed.ElementList;
import unnamed.Kernel;

public class LineByFixedAngle extends AbstractTransformAlgorithm
    implements
        MultiAddable,
        Parameterizable {

    /**
     * Keeps at most two decimals, so 30.456 prints as "30.46" and 45 as "45".
     */
    public static final DecimalFormat format = new DecimalFormat("##0.##");

    public Kernel line;
    public Kernel point;
    public Kernel euclideanLine;

    /**
     * Angle in degrees as entered; createElements and getDescription read only its real part.
     */
    private Complex angle=new Complex();
    /**
     * Radian working copy, rebuilt from angle at the start of every update, so the scale factor
     * applied to it later in the same call never accumulates across calls.
     */
    private Complex angleRadians=new Complex();

    private Kernel scratchLine=new Kernel();
    private Kernel scratchA=new Kernel();
    private Kernel scratchB=new Kernel();
    public ColorScheme metric;
    public ColorScheme inverseMetric;

    /**
     * Set by createElements only outside Euclidean geometry; when true there is one output, and
     * dragging and the second dependency are skipped.
     */
    public boolean perpendicular=false;
    public boolean parallel=false;

    public Kernel pointA=new Kernel();
    public Kernel pointB=new Kernel();
    public Kernel tmpPoint=new Kernel();

    public Kernel perpDir=new Kernel();
    public Kernel normalLine=new Kernel();
    public Kernel lineDir=new Kernel();
    public Kernel tangent=new Kernel();
    public ColorScheme intersection=new ColorScheme();
    public ColorScheme intersectionDir=new ColorScheme();
    private Complex cosAngle=new Complex();
    private Complex xPoint=new Complex();
    private Complex yPoint=new Complex();
    private Kernel vecA=new Kernel();
    private Kernel vecB=new Kernel();

    public ColorScheme segmentCalc=new ColorScheme();
    public ColorScheme baseCalc=new ColorScheme();
    private Complex spareA=new Complex();
    private Complex spareB=new Complex();

    public Complex getDefaultAngle() {
        return new Complex(30,0);
    }

    public void setAngle(Complex d) {
        angle.assign(d);
    }

    public int getStateCount() {
        return 1;
    }

    public String getTypeName() {
        return "fixedAngle";
    }

    public void update() {
        // For example, 30 degrees becomes 30·π/180 ≈ 0.5236 radians.
        angleRadians.assign(angle).scale(Math.PI/180);

        if (geometry instanceof Euclidean) {
            scratchB.cross(line,((Euclidean)geometry).getLineZ());
            ((Euclidean)geometry).rotate(scratchB,angleRadians,
                                                        scratchLine);
            // The output joins the rotated line with the point; its flags are the OR of both
            // inputs' flags, as in every branch of update.
            euclideanLine.cross(scratchLine,point).setFlags(point.flags|line.flags);
            return;
        }

        if (parallel) {
            // Parallel case: intersectLine writes two points for the line into pointA and pointB,
            // and each output line joins one of them with the input point.
            metric.intersectLine(line,pointA,pointB);
            super.endA.cross(pointA,point).setFlags(point.flags|line.flags);
            super.endB.cross(pointB,point).setFlags(point.flags|line.flags);
            return;
        }

        // Line through the point that meets the given line as given by inverseMetric, reduced to its
        // meeting point with the line.
        scratchA.setProduct(inverseMetric,line).crossWith(point)
            .crossWith(line);

        // die Koordinaten des Normalen-Punktes ermitteln
        inverseMetric.intersectLine(scratchA,pointA,pointB);

        pointA.normalize();
        pointB.normalize();

        // The radian angle is rescaled by the geometry's scale and cosAngle becomes minus its
        // cosine; with scale 1 and 30 degrees cosAngle ≈ -0.866.
        angleRadians.multiply(geometry.getScale());
        cosAngle.assignCos(angleRadians);
        cosAngle.scale(-1);

        // xPoint is the determinant of scratchA, line and pointA shifted by that negative cosine;
        // yPoint is the plain determinant with pointB.
        xPoint.det(scratchA,line,pointA).add(cosAngle);

        yPoint.det(scratchA,line,pointB);

        // perpDir = yPoint·pointA + xPoint·pointB, so each point is weighted by the determinant
        // computed for the other one.
        vecB.assign(pointA).scale(yPoint);
        vecA.assign(pointB).scale(xPoint);
        perpDir.assign(vecB).add(vecA);

        // normalLine and lineDir map the input line and scratchA through the inverse metric and
        // the metric; tangent joins lineDir with perpDir.
        normalLine.setProduct(inverseMetric,line).normalize();
        lineDir.setProduct(metric,scratchA).normalize();

        tangent.cross(lineDir,perpDir);

        // The adjoint of the matrix from updateMetric is framed on both sides by the point's cross
        // matrix B as Bᵀ·adj·B; after reduceRank with B, the two output lines are read into endA
        // and endB.
        geometry.updateMetric(normalLine,tangent,intersection);
        intersectionDir.assignAdjoint(intersection);
        baseCalc.setCrossMatrix(point);
        segmentCalc.assign(baseCalc)
            .transpose()
            .multiply(intersectionDir)
            .multiply(baseCalc);
        segmentCalc.reduceRank(baseCalc);
        segmentCalc.extractPoints(super.endA,super.endB);
        super.endA.setFlags(point.flags|line.flags);
        super.endB.setFlags(point.flags|line.flags);
        // With a perpendicular angle only one output exists, so only endA is copied into it.
        if (perpendicular) {
            ((PGLine)super.outputs[0]).vector.assign(super.endA);
        }
    }
    /**
     * Must run before update, which reads point, line, metric and inverseMetric.
     */
    public void setElements(PGElement[] inputs) {
        super.setElements(inputs);

        // Input order is line first, then point, as setArguments builds it.
        point=((PGPoint)super.inputs[1]).vector;
        line=((PGLine)super.inputs[0]).vector;
        inverseMetric=geometry.getInverseMetric();
        metric=geometry.getMetric();
    }
    /**
     * In Euclidean geometry euclideanLine aliases the vector of the only output, so update writes
     * straight into it.
     */
    public PGElement[] createElements() {
        if (geometry instanceof Euclidean) {
            super.outputs=new PGElement[] {
                new PGLine()
            };
            euclideanLine=((PGLine)super.outputs[0]).vector;
            super.outputs[0].algorithm=this;
            return super.outputs;
        }
        // Java's % keeps the sign on doubles: 0, 180 and -180 count as parallel, while 90, 270 and
        // -90 make (a-90)%180 zero and count as perpendicular; 45 is neither and gets two outputs
        // like a parallel angle.
        parallel=(angle.real%180) == 0;
        perpendicular=(angle.real-90)%180 == 0;
        if (!perpendicular) {
            super.outputs=new PGElement[] {
                new PGLine(),
                new PGLine()
            };
            super.outputs[0].algorithm=this;
            super.outputs[1].algorithm=this;
        } else {
            super.outputs=new PGElement[] {new PGLine()};
            super.outputs[0].algorithm=this;
        }
        return super.outputs;
    }
    public void setArguments(
        ElementList elements)
    {
        setElements(
            new PGElement[] {
                elements.getLine(0),
                elements.getPoint(0)
            });
    }
    public boolean isValidSelection(
        ElementList elements)
    {
        return (elements.points==1
                && elements.lines==1);
    }
    private Kernel spareKernel=new Kernel();

    public int getInputMode() {
        return 1;
    }

    /**
     * Zero when only one output line exists (Euclidean or perpendicular) and one otherwise;
     * beginDrag and endDrag test the same condition before forwarding to the superclass.
     */
    public int getSelectionCount() {
        return (
            (geometry instanceof Euclidean) || perpendicular)
            ?0
            :1;
    }
    public void beginDrag() {
        if (
            !(geometry instanceof Euclidean) &&
                !perpendicular)
            super.beginDrag();
    }
    public void endDrag() {
        if (
            !(geometry instanceof Euclidean) &&
                !perpendicular)
            super.endDrag();
    }
    /**
     * The state is the single angle: saveState adds the angle instance itself, and loadState
     * copies element 0 back into angle with assign.
     */
    public void loadState(Vector v) {
        angle.assign((Complex)v.elementAt(0));
    }
    public void saveState(Vector v) {
        v.addElement(angle);
    }
    /**
     * Links the input point to each output line through a Dependency that is created and updated
     * before it is queued; the second one is added only when two outputs exist.
     */
    public void addDependencies(
        Vector steps,
        PGElement caller)
    {
        Dependency cs=new Dependency();
        cs.setElements(new PGElement[] {
            super.inputs[1],
            super.outputs[0]
        });
        cs.createElements();
        cs.update();
        steps.addElement(cs);

        if (
            !(geometry instanceof Euclidean) &&
                !perpendicular) {
            cs=new Dependency();
            cs.setElements(new PGElement[] {
                super.inputs[1],
                super.outputs[1]
            });
            cs.createElements();
            cs.update();
            steps.addElement(cs);
        }
    }
    public int getMinElements(
        ElementList elements)
    {
        return 0;
    }

    /**
     * The superclass text, a semicolon and the angle in degrees; a negative angle is shifted by
     * 180, so -30 appears as "150°".
     */
    public String getDescription() {
        StringBuffer buf=new StringBuffer();
        buf.append(super.getDescription());
        buf.append(";");
        double a=angle.real;
        a=(a<0)?a+180:a;
        buf.append(format.format(a));
        buf.append("\u00B0");
        return buf.toString();
    }

}
