/*
 * Records a PGText's text so it can be compared and put back later, and keeps the text element so
 * refresh can update its algorithm and repaint its view.
 */
package de.telnetec.geometry;

import unnamed.ObjectModel;
import unnamed.Refreshable;

public class PGTextRestorer
    implements ObjectModel, Refreshable
{
    public String text;
    private PGElement owner;

    public void store(Object o)
    {
        PGText p = (PGText) o;
        // refresh reads owner, so store must be called before refresh.
        owner = p;
        text = p.text;
    }

    public void restore(Object o)
    {
        PGText p = (PGText) o;
        // Restores a separate String instance with the same characters.
        p.text = new String(text);
    }

    public boolean matches(Object o)
    {
        PGText p = (PGText) o;
        return p.text.equals(text);
    }

    public ObjectModel createEmpty()
    {
        return new PGTextRestorer();
    };

    public boolean refresh()
    {
        owner.algorithm.update();
        owner.getApp().view.repaint();
        return true;
    }

}
