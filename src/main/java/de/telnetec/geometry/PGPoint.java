/*
 * A point element stored as the PGFlat coordinate vector. It registers layered appearance controls
 * (and line controls in the extended view), picks its color from the color table by behavior and
 * independence, and docks other elements at its pixel position. It also tests whether it lies on a
 * conic. Its visibility follows either its algorithm and all of its inputs, or, when a logic
 * element is attached, that logic's state.
 */
package de.telnetec.geometry;

import de.telnetec.animations.Mass;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Point;

import unnamed.BehaviorRegistry;
import unnamed.ColorTable;
import unnamed.CinderellaPort;
import unnamed.Scribble;
import unnamed.Kernel;
import unnamed.Labelable;
import unnamed.NumberFormatter;

public class PGPoint
    extends PGFlat
{
    private static String typeName = "PGPoint";

    public PGPoint()
    {
        super();
    }

    public void save(BehaviorRegistry bh)
    {
        if (bh == null)
            return;

        super.save(bh);

        if (appearance == null)
            return;

        //also show the appearance of lines
        if (app.view.isExtended())
        {
            // In the extended view a point also carries line-size, overlap and clip controls. Some
            // of these controllers are tagged "PGLine", so they edit the line properties of the
            // same appearance.
            bh.addEntryWithLayer("Appearance", 40, 10, 1, "cn",
                                 this, BehaviorRegistry.lineSizeEntry, "PGLine");
            bh.addControllerWithLayer("Appearance", 40, 11, 1,
                                      "cn", this, BehaviorRegistry.interiorRange,
                                      appearance, "LineSize", appearanceCallback, "PGLine");

            bh.addEntryWithLayer("Appearance", 50, 10, 1, "cn",
                                 this, BehaviorRegistry.overlapEntry, typeName);
            bh.addControllerWithLayer("Appearance", 50, 11, 1,
                                      "cn", this, BehaviorRegistry.visibilityRange,
                                      appearance, "Overlap", appearanceCallback, "PGLine");

            bh.addEntryWithLayer("Appearance", 70, 10, 1, "c",
                                 this, BehaviorRegistry.clippedEntry, typeName);
            bh.addControllerWithLayer("Appearance", 70, 10, 2,
                                      "cn", this, BehaviorRegistry.pinnedChooser,
                                      appearance, "ClipB", appearanceCallback, "PGLine");
        }

        //point size
        bh.addEntryWithLayer("Appearance", 30, 10, 1, "cn", this,
                             BehaviorRegistry.pointSizeEntry, typeName);
        bh.addControllerWithLayer("Appearance", 30, 11, 1, "cn",
                                  this, BehaviorRegistry.lineSizeRange, appearance,
                                  "PointSize", appearanceCallback, typeName);
    }


    public Color getColor(ColorTable colors, Appearance s)
    {
        // The Mass behavior is checked first, so a mass point gets the mass color whether or not
        // it is independent.
        if (behavior instanceof Mass)
            return colors.massColor(s.layer, s.visibility);

        else if (isIndependent())
            return colors.freeColor(s.layer, s.visibility);
        else
            return colors.boundColor(s.layer, s.visibility);
    }

    public boolean isPointLike()
    {
        return true;
    }

    public Kernel getPosition(AbstractDockablePG d)
    {
        // Returns the point's own vector object, so the caller and the point share it.
        return super.vector;
    }

    public void placeDockable(AbstractDockablePG d, CinderellaPort p, int x,
                              int y, Kernel initialPos)
    {

        // Docks d to this point with docking mode 1 and a relative position of 0.5. The stored
        // offset is the click minus the point's pixel: with the point at pixel (100, 50) and a
        // click at (110, 40), the offset becomes (10, -10).
        d.dockElement = this;
        d.setDocking(1);
        d.relativePosition = 0.5;
        Point pos = new Point();
        p.worldToPixel(super.vector, pos);
        d.position.x = x - pos.x;
        d.position.y = y - pos.y;
    }

    // moves the point through its free algorithm (MultiAdd)
    public void moveTo(Kernel k)
    {
        ((Labelable) algorithm).moveTo(this, k);
    }

    public boolean isOn(PGElement e)
    {
        Complex tmp = new Complex();
        if (e instanceof PGConic)
        {
            // For a conic, the point is on it when the dot product of the conic data with the
            // point's vector is zero as judged by isZero. Every other element type is left to
            // PGFlat.
            tmp.dot(((PGConic) e).conicData, super.vector);
            return tmp.isZero();
        }
        return super.isOn(e);
    }


    public String getDisplayName()
    {
        if (coordsSuppressed)
            return "_";

        // for points
        StringBuffer b = new StringBuffer(40);
        NumberFormatter.formatPoint(b, super.vector);
        return b.toString();
    }

    public void updateVisibility()
    {

        // visible only if all parents are visible
        if (logic == null)
        {
            // The point is shown only if its algorithm contains it and every input is already
            // marked shown. This means inputs must have their visibility updated before this
            // point.
            shown = algorithm.containsPoint(super.vector);

            PGElement[] inputs = algorithm.getInputs();
            for (int i = 0; i < inputs.length; i++)
                shown &= inputs[i].shown;
        }
        else
            shown = logic.state.value;

    }

    public String getTypeCode()
    {
        // "Scr" is returned only for a Scribble that is not in world coordinates; every other
        // point returns "P".
        return (scribble instanceof Scribble &&
                !((Scribble) scribble).inWorld) ? "Scr" : "P";
    }

}
