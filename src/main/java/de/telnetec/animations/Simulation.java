package de.telnetec.animations;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

import unnamed.Behavior;

/**
 * The physics of an App: its behaviors, the levels they step in and the masses they move. A tick
 * runs the levels in order, accuracy times; Mass integrates in level 3 and moves its point in
 * level 5.
 */
public class Simulation {
    /**
     * every registered behavior in order; saved scripts refer to them by index
     */
    public Vector behaviors = new Vector();
    public Vector masses = new Vector();
    public Vector[] levels = new Vector[6];
    /**
     * substeps per tick; behaviors divide their step by it
     */
    public int accuracy = 1;
    /**
     * the element the user drags, which masses follow instead of their forces
     */
    public PGElement movingElement;
    /**
     * the motor a Bouncer reverses: the first one registered
     */
    public Motor motor;

    public Simulation() {
        for (int i = 0; i < levels.length; i++)
            levels[i] = new Vector();
    }

    /**
     * Registers b on its first call, then puts it into the level.
     */
    public void addToLevel(Behavior b, int level) {
        if (!behaviors.contains(b)) {
            behaviors.addElement(b);
            if (b instanceof Mass)
                masses.addElement(b);
            if (b instanceof Motor && motor == null)
                motor = (Motor) b;
        }
        if (!levels[level].contains(b))
            levels[level].addElement(b);
    }
}
