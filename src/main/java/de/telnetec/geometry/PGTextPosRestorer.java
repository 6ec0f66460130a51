/*
 * A snapshot of a dockable element's placement: its floating handle, dock owner, docking mode,
 * relative position and pixel offset. store copies these from a dockable, restore writes them
 * back, and matches compares all of them. createEmpty supplies blank instances of the same model.
 */
package de.telnetec.geometry;

import java.awt.Point;

import unnamed.Kernel;
import unnamed.ObjectModel;

public class PGTextPosRestorer
    implements ObjectModel
{
    public Kernel position = new Kernel();
    /**
     * Holds a reference to the dock owner, not a copy of it.
     */
    public PGElement owner = null;
    public int layer = 0;
    public double fraction = 0.5;
    public Point offset = new Point();

    public PGTextPosRestorer()
    {
    }

    // fills all information from the dockable
    public PGTextPosRestorer(AbstractDockablePG d)
    {
        store(d);
    }

    public void store(Object o)
    {
        AbstractDockablePG d = (AbstractDockablePG) o;
        position.assign(d.floatingHandle);
        owner = d.dockElement;
        layer = d.getDocking();
        // With the 0.5 default, for example, a dockable at 0.5 stores 0.5.
        fraction = d.relativePosition;
        offset.x = d.position.x;
        offset.y = d.position.y;
    }

    public void restore(Object o)
    {
        AbstractDockablePG d = (AbstractDockablePG) o;
        d.floatingHandle.assign(position);
        d.dockElement = owner;
        d.setDocking(layer);
        d.relativePosition = fraction;
        d.position.x = offset.x;
        d.position.y = offset.y;
    }

    public boolean matches(Object o)
    {
        AbstractDockablePG d = (AbstractDockablePG) o;
        // relativePosition is compared with exact ==, so a fraction that differs even slightly
        // counts as a different position.
        return d.floatingHandle.sameAs( (Object) position) &&
            (d.dockElement == owner) &&
            (d.getDocking() == layer) &&
            (d.relativePosition == fraction) &&
            (d.position.x == offset.x) &&
            (d.position.y == offset.y);
    }

    public ObjectModel createEmpty()
    {
        return new PGTextPosRestorer();
    };

}
