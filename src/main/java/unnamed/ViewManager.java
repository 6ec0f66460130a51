package unnamed;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * The views of one document (App.view): it relays redraws to all of its ports and holds the
 * colours they share.
 */
public class ViewManager {
	public App app;
	public Vector ports = new Vector();
	public ColorTable colors = new ColorTable();
	public boolean extended = false;

	public ViewManager(App app) {
		this.app = app;
	}

	/** In extended display mode the inspector offers line and point controls for every flat. */
	public boolean isExtended() {
		return extended;
	}

	public void invalidate() {
		for (int i = 0; i < ports.size(); i++)
			((CinderellaPort) ports.elementAt(i)).invalidate();
	}

	public void repaint() {
		for (int i = 0; i < ports.size(); i++)
			((CinderellaPort) ports.elementAt(i)).repaint();
	}

	public void redraw() {
		invalidate();
		repaint();
	}

	/** Recomputes what the views draw from the construction, the loci included. */
	public void recompute() {
		app.construction.updateAllLoci();
	}

	/** Moves e to drawing plane plane (planes are drawn in increasing order). */
	public void setPlane(PGElement e, int plane) {
		e.getAppearance().setPlane(plane);
		redraw();
	}
}
