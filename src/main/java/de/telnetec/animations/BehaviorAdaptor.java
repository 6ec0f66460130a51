/*
 * A Behavior that does nothing by default; subclasses override step, save, writeScript and the
 * others they need. It keeps the enabled flag and the App context. writeCommonScript writes an
 * addToLevel line for each level that contains the behavior.
 */
package de.telnetec.animations;

import de.telnetec.math.Complex;

import java.io.PrintWriter;

import unnamed.Behavior;
import unnamed.BehaviorRegistry;
import unnamed.App;
import unnamed.ExportContext;

public class BehaviorAdaptor implements Behavior {
    // default implementation, to be subclassed
    public boolean enabled = false;
    public static String className = "BehaviorAdaptor";
    public BehaviorAdaptor() {}

    public void setEnabled(boolean b) {
	enabled = b;
    }

    public boolean isEnabled() {
	return enabled;
    }

    public void reset() {

    }

    public void initialize() {

    }

    public void step(int l) {}

    public void writeScript(PrintWriter pw, ExportContext pwc) {}

    public void setContext(App c) {
	context = c;
    }

    public App context;

    public void writeCommonScript(PrintWriter pw, Behavior b,
                                ExportContext pwc) {
	for (int i = 0; i < pwc.levels.length; i++) {
	    if (pwc.levels[i].contains(b))
		pw.println("          " + "addToLevel(" + i + ");");
	}
    }

    public void addToLevel(Complex i) {
	// Reads back what writeCommonScript wrote: the level index i arrives as a Complex, and its
	// real part is truncated to an int.
	context.simulation.addToLevel(this, (int) i.real);
    }

    public void save(BehaviorRegistry br) {}

    public void restore(BehaviorRegistry br) {}
}
