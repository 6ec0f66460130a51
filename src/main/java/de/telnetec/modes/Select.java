package de.telnetec.modes;

import java.awt.event.MouseEvent;

import unnamed.CinderellaPort;
import unnamed.ElementCollector;
import unnamed.Kernel;
import unnamed.ToolController;

/**
 * The neutral tool: a click selects the element under the mouse, a shift-click deselects it.
 * It builds nothing, so activating it changes nothing.
 */
public class Select extends ToolController {

	public void handleClick(MouseEvent e, Kernel worldPos, CinderellaPort port) {
		ElementCollector hits = app.collector;
		hits.pickFirst(port, e.getX(), e.getY());
		// Shift held means setSelected(false), which deselects.
		hits.setSelected(!e.isShiftDown());
		refresh();
	}

	/** Shows the document's selection, e.g. after a Select action changed it. */
	public void refresh() {
		app.view.redraw();
	}
}
