package de.telnetec.modes;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.PGElement;

import java.awt.event.MouseEvent;
import java.util.Vector;

import unnamed.CinderellaPort;
import unnamed.ElementCollector;
import unnamed.Kernel;
import unnamed.Labelable;
import unnamed.ToolController;

/**
 * Drags free elements. A press picks the free element under the mouse (points before lines
 * before conics), a drag moves it through its free algorithm and everything built on it
 * follows, a release ends the move. A drag that picked nothing turns a view that can be turned
 * (the sphere).
 */
public class Move extends ToolController {

	// the element being dragged and its algorithm; null between drags
	public PGElement moving;
	public Labelable mover;
	// where the mouse was last, while a drag turns the view
	private int lastX, lastY;

	public void mousePressed(MouseEvent e, Kernel worldPos, CinderellaPort port) {
		ElementCollector hits = app.collector;
		hits.pickFresh(port, e.getX(), e.getY());
		// Priority: points, then lines, then conics.
		moving = firstFree(hits.points);
		if (moving == null)
			moving = firstFree(hits.lines);
		if (moving == null)
			moving = firstFree(hits.conics);
		// The cast holds because firstFree returns only elements whose algorithm is Labelable.
		mover = moving == null ? null : (Labelable) moving.algorithm;
		if (mover != null)
			mover.onMouseDown();
		// a press on a logic button (the collector's active element) switches it
		if (moving == null && hits.hasActiveElement())
			press(hits.others);
		lastX = e.getX();
		lastY = e.getY();
	}

	/** The element takes the mouse position as its new target, then its program runs. */
	public void mouseDragged(MouseEvent e, Kernel worldPos, CinderellaPort port) {
		if (moving == null) {
			// The last position is updated after each event, so every step turns the view by the
			// increment since the previous event only.
			port.dragView(lastX, lastY, e.getX(), e.getY());
			lastX = e.getX();
			lastY = e.getY();
			return;
		}
		// mover is non-null here, because it is set together with moving.
		mover.moveTo(moving, worldPos);
		app.updateLabelable(mover);
	}

	public void mouseReleased(MouseEvent e, Kernel worldPos, CinderellaPort port) {
		moving = null;
		mover = null;
	}

	public void deactivate() {
		// Both are cleared, so a drag after the tool is switched turns the view instead of moving
		// a stale element.
		moving = null;
		mover = null;
	}

	/** Switches the first logic button among the hits; what depends on it follows. */
	private void press(Vector hits) {
		for (int i = 0; i < hits.size(); i++) {
			PGElement e = (PGElement) hits.elementAt(i);
			if (e.algorithm instanceof LogicButton) {
				((LogicButton) e.algorithm).toggleState();
				app.updateLabelable((Labelable) e.algorithm);
				// Only the first button among the hits is switched.
				return;
			}
		}
	}

	/** A free element can be dragged unless it is pinned. */
	private PGElement firstFree(Vector hits) {
		for (int i = 0; i < hits.size(); i++) {
			PGElement e = (PGElement) hits.elementAt(i);
			if (e.isIndependent() && e.algorithm instanceof Labelable)
				return e;
		}
		return null;
	}
}
