package de.telnetec.modes;

import java.awt.event.MouseEvent;

import unnamed.CinderellaPort;
import unnamed.Kernel;

/**
 * Move for a running simulation: while a point is dragged, the masses on it follow the mouse
 * instead of their forces (Simulation.movingElement).
 */
public class SimulationMode extends Move {

	public void mousePressed(MouseEvent e, Kernel worldPos, CinderellaPort port) {
		super.mousePressed(e, worldPos, port);
		app.simulation.movingElement = moving;
	}

	public void mouseReleased(MouseEvent e, Kernel worldPos, CinderellaPort port) {
		super.mouseReleased(e, worldPos, port);
		app.simulation.movingElement = null;
	}
}
