package de.telnetec.modes;

import de.telnetec.animations.Mass;

import java.awt.event.MouseEvent;

import unnamed.App;
import unnamed.CinderellaPort;
import unnamed.Kernel;

/**
 * Move for a running simulation: while a point is dragged, the masses on it follow the mouse
 * instead of their forces (Simulation.movingElement). The simulation runs while the tool is
 * active, so the applet's stop holds it and its start lets it go on.
 */
public class SimulationMode extends Move {

	public void activate() {
		app.simulation.start();
	}

	public void deactivate() {
		super.deactivate();
		app.simulation.stop();
	}

	public void mousePressed(MouseEvent e, Kernel worldPos, CinderellaPort port) {
		super.mousePressed(e, worldPos, port);
		// Set after super, so it is the element just picked or null.
		app.simulation.movingElement = moving;
	}

	/** The mass takes the point's new place, so the next step keeps it under the mouse. */
	public void mouseDragged(MouseEvent e, Kernel worldPos, CinderellaPort port) {
		// The move and the reset of the mass run together under the lock on App.kernels.
		synchronized (App.kernels) {
			super.mouseDragged(e, worldPos, port);
			if (moving != null && moving.behavior instanceof Mass)
				((Mass) moving.behavior).initialize();
		}
	}

	public void mouseReleased(MouseEvent e, Kernel worldPos, CinderellaPort port) {
		super.mouseReleased(e, worldPos, port);
		// Cleared on release, so the masses go back to their forces.
		app.simulation.movingElement = null;
	}
}
