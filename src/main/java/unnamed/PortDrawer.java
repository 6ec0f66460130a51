package unnamed;

import java.awt.Graphics;

/**
 * The layers of a port that paints itself (the hyperbolic and spherical views), called by the port
 * in this order: prepare brings the drawables up to date, then the contents, the flat layer
 * (default while the document rests, alternate while it is dragged: App.state), the mask outside
 * the model, the boundary and the overlay. The drawables of this build all paint in the contents
 * (CinderellaPort.paintContents); no drawable paints in the flat, boundary or overlay layer. The
 * sphere paints its back layer, the far side of each drawable (drawMirrored), before its rim and
 * contents, and the front layer (paintDefault, paintAlternate) after them.
 */
public class PortDrawer {

	private CinderellaPort port;

	/** The size of the port the layers were laid out for. */
	private int width, height;

	public PortDrawer(CinderellaPort port) {
		this.port = port;
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public void prepare() {
		port.updateIfStale();
	}

	/** The drawables and their labels (for a print, which paints no contents of its own). */
	public void paintDefault(Graphics g) {
		port.paintContents(g);
	}

	/**
	 * While the document is dragged, the front layer paints the same as when it rests.
	 */
	public void paintAlternate(Graphics g) {
		paintDefault(g);
	}

	/** The far side of every drawable, plane by plane. */
	public void paintDefaultBack(Graphics g) {
		// Walks all 256 handler slots. An empty slot is null, and only the first count actions of
		// a handler are painted.
		for (int i = 0; i < 256; i++) {
			HitHandler h = port.hitTable.handlers[i];
			for (int j = 0; h != null && j < h.count; j++)
				h.actions[j].drawMirrored(g);
		}
	}

	/**
	 * The back layer is also the same in both states.
	 */
	public void paintAlternateBack(Graphics g) {
		paintDefaultBack(g);
	}

	/**
	 * Empty, as no drawable of this port paints in the flat layer.
	 */
	public void paintDefaultFlat(Graphics g) {
	}

	public void paintAlternateFlat(Graphics g) {
	}

	public void paintBoundary(Graphics g) {
	}

	public void paintOverlay(Graphics g) {
	}
}
