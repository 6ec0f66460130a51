/*
 * Locus action for the hyperbolic view: bind records whether the port's zoom level differs from
 * the locus's stored one, and the sample count grows with the square of the port radius.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.ports.HyperbolicPort;

public class HyperbolicLocus extends LocusAction {

	private boolean zoomChanged = false;

	public Action bind(PGElement pe, CinderellaPort port) {
		super.bind(pe, port);

		zoomChanged = port.zoomLevel != ((PGLocus) pe).zoomLevel;

		return this;
	}

	/**
	 * Gets the count of samples for drawing.
	 * 
	 * @return The requested sampleCount.
	 */
	public int sampleCount() {
		double r2 = ((HyperbolicPort) port).radius;
		// E.g. radius 100 gives 3000 samples.
		int count = (int) (r2 * r2 * 0.3);

		return count;
	}
}
