package de.telnetec.modes;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLogic;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import unnamed.CinderellaPort;
import unnamed.ElementCollector;
import unnamed.Kernel;
import unnamed.ToolController;

/**
 * Base of the tools by which a logic element acts on others (DefineBlocker). The first click
 * selects the logic element (first); each further click selects an element and tryToDefine makes
 * first act on it, after which it leaves the selection again. A click on nothing starts over.
 */
public abstract class DefineInfluence extends ToolController {

	public PGLogic first;

	public void activate() {
		super.activate();
		app.construction.selection.clear();
		first = null;
		app.view.redraw();
	}

	public void handleClick(MouseEvent e, Kernel worldPos, CinderellaPort port) {
		ElementCollector hits = app.collector;
		hits.pickFirst(port, e.getX(), e.getY());
		PGElement picked = hits.getFirst();
		if (picked == null) {
			app.construction.selection.clear();
			first = null;
		} else if (first == null) {
			// only a logic element can act on others
			if (picked instanceof PGLogic) {
				first = (PGLogic) picked;
				first.setSelected(true);
			}
		} else if (picked != first) {
			picked.setSelected(true);
			tryToDefine();
			picked.setSelected(false);
			app.takeSnapshot();
		}
		app.view.redraw();
	}

	/** first acts on each other selected element. */
	public abstract void tryToDefine();

	public void drawPreHint(Graphics g, CinderellaPort port) {
	}

	public void drawPostHint(Graphics g, CinderellaPort port) {
	}
}
