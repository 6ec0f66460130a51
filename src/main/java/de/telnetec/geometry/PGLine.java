/*
 * A line element that builds on PGFlat's coordinate vector. It registers line appearance controls,
 * shows its coordinates as text, and tests whether it coincides with another flat of the same
 * geometry, using that geometry's metric as the tolerance.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;

import unnamed.BehaviorRegistry;
import unnamed.ColorScheme;
import unnamed.NumberFormatter;

public class PGLine
    extends PGFlat
{
    private static String typeName = "PGLine";

    public PGLine()
    {
        super();
    }


    /**
     * Each addEntry is followed by a controller bound to a named appearance property, with
     * appearanceCallback as its update hook. A null registry does nothing. A null appearance stops
     * the method after super.save, so the base entries are still recorded.
     */
    public void save(BehaviorRegistry bh)
    {
        if (bh == null)
            return;

        super.save(bh);

        if (appearance == null)
            return;

        //line size
        bh.addEntry(this, BehaviorRegistry.lineSizeEntry, typeName);
        bh.addController(this, BehaviorRegistry.interiorRange,
                         appearance, "LineSize", appearanceCallback, typeName);

        //overlap
        bh.addEntry(this, BehaviorRegistry.overlapEntry, typeName);
        bh.addController(this, BehaviorRegistry.visibilityRange,
                         appearance, "Overlap", appearanceCallback, typeName);

        //clipping
        bh.addEntry(this, BehaviorRegistry.clippedEntry, typeName);
        bh.addController(this, BehaviorRegistry.pinnedChooser,
                         appearance, "ClipB", appearanceCallback, typeName);

        //point size
        if (app.view.isExtended())
        {
            bh.addEntry(this, BehaviorRegistry.pointSizeEntry, "PGPoint");
            bh.addController(this, BehaviorRegistry.lineSizeRange,
                             appearance, "PointSize", appearanceCallback, "PGPoint");
        }

        //parameters for dashing a line
        bh.addEntry(this, BehaviorRegistry.designEntry, typeName);
        bh.addEntry(this, BehaviorRegistry.dashingEntry, typeName);
        bh.addController(this, BehaviorRegistry.renderChooser,
                         appearance, "Dash", appearanceCallback, typeName);
        bh.addEntry(this, BehaviorRegistry.borderEntry, typeName);
        bh.addController(this, BehaviorRegistry.dashingChooser,
                         appearance, "BorderL", appearanceCallback, typeName);
    }

    public String getDisplayName()
    {
        // Suppressed coordinates show as "_" instead of being formatted.
        if (coordsSuppressed)
            return "_";

        // for lines
        StringBuffer b = new StringBuffer(40);
        NumberFormatter.formatLine(b, super.vector);
        return b.toString();
    }

    public String getTypeCode()
    {
        return "l";
    }

    /**
     * Two elements coincide only if the other one is a PGFlat whose algorithm's getGeometry()
     * returns this line's geometry object itself (checked with ==). In that case the two
     * coordinate vectors are compared within that geometry's metric; in every other case the
     * result is false.
     */
    public boolean isCoincident(PGElement e)
    {
        if (e instanceof PGFlat && algorithm.getGeometry() ==
                                         e.algorithm.getGeometry())
        {
            ColorScheme tolerance = algorithm.getGeometry().getMetric();
            return Complex.isSame(super.vector, ((PGFlat) e).vector, tolerance);
        }
        return false;
    }
}
