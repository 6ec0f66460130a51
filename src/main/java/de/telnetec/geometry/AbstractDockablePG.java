/*
 * Records where a dockable element sits: docked by a side number, a relative position, a pixel
 * offset and a reference element, or floating at a normalized kernel. writeAttributes prints a
 * script call that restores this state through setDocking or setFloating. Both setters store the
 * new state before calling algorithm.update, so the update sees it, and both need a non-null
 * algorithm.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Text;
import de.telnetec.math.Complex;

import java.awt.Point;
import java.io.PrintWriter;

import unnamed.Dockable;
import unnamed.PortPosition;
import unnamed.Kernel;

public class AbstractDockablePG extends Dockable {

    /**
     * Starts at -1. The value 0 means floating, and writeAttributes treats every other value as
     * docked.
     */
    public int docking = -1;
    public PGElement dockElement = null;
    public Point position = new Point();
    public Kernel floatingHandle = new Kernel();
    private PortPosition host;
    public double relativePosition = 0.5;

    public void setHost(PortPosition pp) {
        host = pp;
    }

    public PortPosition getHost() {
        return host;
    }

    public boolean isReady() {
        if (algorithm == null || !algorithm.disposed)
            return true;
        return false;
    }

    public void attachTo(Kernel from) {
        floatingHandle.assign(from).normalize();
    }

    // docking 0 means the element floats freely
    public void writeAttributes(PrintWriter pw) {
        if (getDocking() != 0) {
            pw.println(this + ".setDocking(" + getDocking() + ","+ relativePosition+","+ position.x+","+ position.y+","+dockElement+ ");");
        } else 
        {
            pw.println(this + ".setFloating(" + floatingHandle + ");");
        }
    }

    
    public void setFloating(Kernel position) 
    {
        attachTo(position);
        setDocking(0);
        algorithm.update();
    }

      
    /**
     * This is the script form of the docking state: only each argument's real part is used, and
     * side, x and y are truncated, so 2.9 gives 2. The algorithm must be a Text, because of the
     * cast below.
     */
    public void setDocking(Complex side,  Complex relpos, Complex px, Complex py, PGElement pge) {
        setDocking((int) side.real);
        relativePosition = relpos.real;
        position.x = (int) px.real;
        position.y = (int) py.real;
        dockElement = pge;

        ((Text) algorithm).refresh(pge);

        algorithm.update();
    }

    public int getDocking() {
        return docking;
    }

    public void setDocking(int docking) {
        this.docking = docking;
    }
}
