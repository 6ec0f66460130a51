/*
 * A line segment that extends PGLine with start and end kernels, which must be set before
 * isOnLocus or containsPoint runs. It adds arrow, interior and fill-color controls after the
 * line's own controls. containsPoint decides whether a point lies between the endpoints from the
 * sign of a product of four determinants. Arrow settings are written out as a setArrowType script
 * call and rebuilt from its integer parts.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.ports.ArrowType;

import java.io.PrintWriter;

import unnamed.ArrowElement;
import unnamed.BehaviorRegistry;
import unnamed.Kernel;

public class PGSegment
    extends PGLine
    implements ArrowElement
{
    private static String typeName = "PGSegment";

    public PGSegment()
    {
        super();
    }

    public Kernel start;
    public Kernel end;

    public void save(BehaviorRegistry bh)
    {
        if (bh == null)
            return;

        super.save(bh);

        // Without an arrow type, none of the following entries is added, including the interior
        // and fill-color entries.
        if (arrowType == null)
            return;

        bh.addEntry(this, BehaviorRegistry.arrowsEntry, typeName);
        bh.addController(this, ArrowType.modeParam,
                         arrowType, "Mode", appearanceCallback, typeName);
        bh.addController(this, ArrowType.typeParam,
                         arrowType, "Type", appearanceCallback, typeName);

        bh.addEntry(this, ArrowType.sizeKey, typeName);
        bh.addController(this, ArrowType.sizeParam,
                         arrowType, "Size", appearanceCallback, typeName);
        bh.addEntry(this, ArrowType.fractionKey, typeName);
        bh.addController(this, ArrowType.fractionParam,
                         arrowType, "Fraction", appearanceCallback, typeName);

        bh.addEntry(this, BehaviorRegistry.interiorEntry, typeName);
        bh.addController(this, BehaviorRegistry.borderChooser,
                         appearance, "Interior", appearanceCallback, typeName);

        bh.addEntry(this, BehaviorRegistry.fillColorEntry, typeName);
        bh.addController(this, BehaviorRegistry.locusColorOptions,
                         appearance, "Color2", appearanceCallback, typeName);

    }

    public boolean isOnLocus(PGElement e)
    {
        // Two segments match only if their endpoints agree in order: a segment with its start and
        // end swapped gives false.
        if (e instanceof PGSegment)
            return start.sameAs(((PGSegment) e).start) &&
                end.sameAs(((PGSegment) e).end);
        else
            return false;
    }

    public boolean isOn(PGElement e)
    {
        return false;
    }

    public String getDisplayName()
    {
        return "_";
    }

    public void saveArrow(PrintWriter out)
    {
        super.saveArrow(out);
        StringBuffer a = new StringBuffer();

        // Produces this element's string form, ".setArrowType", the arrow type's string form and
        // ";" on one line.
        a.append(this);
        a.append(".setArrowType");
        a.append(arrowType);
        a.append(";");
        out.println(a);
    }


    public String setArrowType(Complex cmode, Complex ctype,
                               Complex cfraction, Complex csize)
    {
        // Only the real part of each argument is used, truncated toward zero: 2.9 becomes 2.
        arrowType = new ArrowType( (int) cmode.real, (int) ctype.real,
                           (int) cfraction.real, (int) csize.real);
        return arrowType.toString();
    }

    public Kernel midPoint = new Kernel();
    public Complex tmpVector1 = new Complex();
    public Complex tmpVector2 = new Complex();

    // the point lies between the end points if the product of the
    // determinants is small enough
    public boolean containsPoint(Kernel pt)
    {
        // midPoint is the intersection of the segment's line with the line at infinity. The four
        // determinants compare the point at infinity and pt against start and against end. Only
        // the real part of their product is tested, so any negative product and any positive one
        // below 0.0000001 count as contained.
        midPoint.cross(super.vector, Kernel.lineAtInfinity);
        tmpVector1.det(this.start, super.vector,
                                 midPoint);
        tmpVector2.det(this.start, super.vector, pt);
        tmpVector1.multiply(tmpVector2);
        tmpVector2.det(this.end, super.vector, midPoint);
        tmpVector1.multiply(tmpVector2);
        tmpVector2.det(this.end, super.vector, pt);
        tmpVector1.multiply(tmpVector2);
        return tmpVector1.real < 0.0000001;
    }


    public String getTypeCode()
    {
        return "S";
    }
}
