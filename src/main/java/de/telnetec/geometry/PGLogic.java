/*
 * A logic element that holds one boolean state and two element lists. Elements added as blockers
 * have their behavior disabled while the state is true. Elements added as influences are pointed
 * back to this logic, and PGPoint.updateVisibility then reads the state. Changing the state
 * re-applies it to every blocker and refreshes the construction and the view, provided an app is
 * attached. save2 writes the links back as script calls.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.LogicButton;

import java.io.PrintWriter;
import java.util.Vector;

import unnamed.BoolValue;
import unnamed.Serializer;

public class PGLogic
    extends AbstractDockablePG
{
    private static String typeName = "PGLogic";


    public BoolValue state = new BoolValue();
    public Vector influences = new Vector();
    public Vector blockers = new Vector();

    public void readFrom(Serializer bs)
    {
        super.readFrom(bs);
    }

    public void writeTo(Serializer bs)
    {
        super.writeTo(bs);
    }

    public PGLogic()
    {
        super();
    }


    public boolean isOnLocus(PGElement e)
    {
        return false;
    }


    public void updateVisibility()
    {
        // Always shown, whatever its inputs are.
        shown = true;
    }


    public boolean isInteractive()
    {
        return true;
    }


    public void updateElement(PGElement e)
    {
        // Ignores null elements and elements without a behavior. Otherwise the behavior is enabled
        // exactly when the state is false.
        if (e == null || e.behavior == null)
            return;
        e.behavior.setEnabled(!state.value);
    }

    public void setBlocking(boolean f)
    {
        // The lists are re-applied only when the value actually changes and an app is present.
        // Without an app, the state is still stored, but blockers keep their old enabled flag
        // until updateElement runs again.
        boolean update = (f != state.value);

        state.value = f;

        if (update)
        {
            if (app != null)
            {
                for (int i = 0; i < blockers.size(); i++)
                    updateElement((PGElement) blockers.elementAt(i));

                app.construction.refreshElements();
                app.view.invalidate();
            }
        }
    }

    public void setInfluence(boolean f)
    {
        boolean update = (f != state.value);
        state.value = f;

        if (update)
        {
            if (app != null)
            {
                for (int i = 0; i < blockers.size(); i++)
                    updateElement((PGElement) blockers.elementAt(i));
                app.construction.refreshElements();
                app.view.invalidate();
            }
        }
    }

    public void addInfluence(PGElement el)
    {
        // Sets el.logic, so the element's visibility follows this state instead of its own test.
        el.logic = this;
        influences.addElement(el);
    }

    /**
     * Script entry, counterpart of addInfluence: el's behaviour is blocked while the state is
     * true.
     */
    public void addBlocker(PGElement el)
    {
        // Applies the current state at once, so a blocker added while the state is true is
        // disabled immediately.
        blockers.addElement(el);
        updateElement(el);
    }

    public void save2(PrintWriter ps)
    {
        super.save2(ps);

        // Each link is written as a script call on the quoted label, with the element written
        // through its string form.
        for (int i = 0; i < influences.size(); i++)
            ps.println("\"" + label + "\".addInfluence(" +
                       influences.elementAt(i) + ");");
        for (int i = 0; i < blockers.size(); i++)
            ps.println("\"" + label + "\".addBlocker(" +
                       blockers.elementAt(i) + ");");
    }

    public void setSelected(boolean isSelected)
    {
        super.setSelected(isSelected);
        if (algorithm instanceof LogicButton)
            ((LogicButton) algorithm).label.setSelected(false);
    }

    public String getTypeCode()
    {
        return "B";
    }

    public void registerLogic()
    {
        // Any exception, including a missing construction or document, is swallowed, so
        // registration is silently skipped.
        try
        {
            if (algorithm.getConstruction().document.logicManager != null)
            {
                algorithm.getConstruction().document.logicManager.register(this);
            }
        }
        catch (Exception ex)
        {}
    }

}
