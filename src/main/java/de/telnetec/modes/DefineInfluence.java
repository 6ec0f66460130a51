package de.telnetec.modes;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLogic;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import unnamed.CinderellaPort;
import unnamed.ElementCollector;
import unnamed.Kernel;
import unnamed.Localizer;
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
		app.showStatus(Localizer.translateMessage(getKeyPrefix() + "0"));
	}

	public void handleClick(MouseEvent e, Kernel worldPos, CinderellaPort port) {
		ElementCollector hits = app.collector;
		hits.pickFresh(port, e.getX(), e.getY());
		PGElement picked = hits.getFirstElement();
		// A click on nothing clears the selection and starts over at the first step.
		if (picked == null) {
			app.construction.selection.clear();
			first = null;
		} else if (first == null) {
			// only a logic element can act on others (its label is picked with it)
			for (int i = 0; i < hits.others.size(); i++)
				if (hits.others.elementAt(i) instanceof PGLogic)
					first = (PGLogic) hits.others.elementAt(i);
			if (first != null)
				first.setSelected(true);
		} else if (picked != first && !hits.others.contains(first)) {
			picked.setSelected(true);
			tryToDefine();
			// Deselected again, so that only first stays selected for the next click.
			picked.setSelected(false);
			app.takeSnapshot();
		}
		app.view.redraw();
		// Message suffix 0 asks for the logic element; 1 is shown once first is set.
		app.showStatus(Localizer.translateMessage(getKeyPrefix() + (first == null ? "0" : "1")));
	}

	/** first acts on each other selected element. */
	public abstract void tryToDefine();

	public void drawPreHint(Graphics g, CinderellaPort port) {
	}

	public void drawPostHint(Graphics g, CinderellaPort port) {
	}
}
