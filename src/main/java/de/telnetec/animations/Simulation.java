package de.telnetec.animations;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

import unnamed.App;
import unnamed.Behavior;

/**
 * The physics of an App: its behaviors, the levels they step in and the masses they move. A tick
 * runs the levels in order, accuracy times; Mass integrates in level 3 and moves its point in
 * level 5. While started, a thread of its own ticks every delay ms.
 */
public class Simulation implements Runnable {
    /**
     * every registered behavior in order; saved scripts refer to them by index
     */
    public Vector behaviors = new Vector();
    public Vector masses = new Vector();
    /**
     * Six levels, indexes 0 to 5. Mass uses levels 3 and 5.
     */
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
    public Thread thread;
    public int delay = 40;
    // the behaviors have read their start state
    public boolean initialized = false;

    public Simulation() {
        for (int i = 0; i < levels.length; i++)
            levels[i] = new Vector();
    }

    /**
     * Registers b on its first call, enabled until a blocker disables it, then puts it into the
     * level.
     */
    public void addToLevel(Behavior b, int level) {
        // A behavior added to several levels is registered, enabled and sorted into masses or
        // motor only once.
        if (!behaviors.contains(b)) {
            behaviors.addElement(b);
            b.setEnabled(true);
            if (b instanceof Mass)
                masses.addElement(b);
            // Only the first Motor is kept. Later ones do not replace it.
            if (b instanceof Motor && motor == null)
                motor = (Motor) b;
        }
        // A behavior is put into each level once at most.
        if (!levels[level].contains(b))
            levels[level].addElement(b);
    }

    /** Runs the simulation on, or from its start the first time. */
    public void start() {
        if (thread == null) {
            thread = new Thread(this);
            // As a daemon, the thread does not keep the program running on its own.
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** Holds it where it is; start goes on from there. */
    public void stop() {
        // The thread sees the change and leaves its loop. A later start makes a new thread.
        thread = null;
    }

    public void run() {
        while (thread == Thread.currentThread()) {
            synchronized (App.kernels) {
                // Checked again under the lock, since stop may have come while waiting for it.
                if (thread == Thread.currentThread())
                    tick();
            }
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // An interrupt ends the thread.
                return;
            }
        }
    }

    /**
     * Every level in order, each enabled behavior of a level in the order it came, accuracy times.
     */
    public void tick() {
        // Every registered behavior is initialized once before the first step, including disabled
        // ones.
        if (!initialized) {
            for (int i = 0; i < behaviors.size(); i++)
                ((Behavior) behaviors.elementAt(i)).initialize();
            initialized = true;
        }
        // Each substep runs all levels, so one tick runs every level accuracy times.
        for (int n = 0; n < accuracy; n++)
            for (int l = 0; l < levels.length; l++)
                for (int i = 0; i < levels[l].size(); i++)
                    if (((Behavior) levels[l].elementAt(i)).isEnabled())
                        ((Behavior) levels[l].elementAt(i)).step(l);
    }
}
