package unnamed;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Base of the hyperbolic conic drawable: the conic drawable base (PolylineElement) under the
 * names that drawable uses. Its two pieces are drawn from firstXs/firstYs and secondXs/secondYs;
 * baseMatrix is the conic the hit test checks (worldA).
 */
public abstract class ConicAction extends PolylineElement {

	public PGElement boundElement;
	/**
	 * Initialised from the inherited worldA when the object is built, before init runs.
	 */
	public ColorScheme baseMatrix = worldA;

	public int[] firstXs, firstYs, secondXs, secondYs;
	public int firstCount, secondCount;

	public Action init(PGElement e, CinderellaPort p) {
		super.init(e, p);
		boundElement = e;
		// Must run before the aliasing below: the piece arrays become the very arrays the base
		// class holds at this moment.
		resizeBuffers();
		firstXs = xCoords;
		firstYs = yCoords;
		secondXs = xScratch;
		secondYs = yScratch;
		return this;
	}

	/** Recomputes the screen pieces from the conic. */
	public abstract void refreshGeometry();

	public void update() {
		refreshGeometry();
	}

	public void drawArc(Graphics g, Color halo, Color col, double r, double x, double y, int w) {
		// The arc is drawn as the whole circle of radius r, with its halo.
		drawCircle(g, halo, col, r, x, y, w);
	}

	public void drawPath(Graphics g, Color halo, Color col, int[] xs, int[] ys, int n, int w) {
		drawPolyline(g, halo, col, xs, ys, n, w);
	}
}
