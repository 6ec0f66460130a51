/*
 * A plot locus that records the view origin and scale it last saw and remaps its plotted points
 * into the current view when plotting goes idle; when the plot is not dense, mode 1 first fills
 * the locus with line samples before the inherited computation.
 */
package unnamed;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLocus;
import de.telnetec.ports.EuclideanPort;

public class TransformedLocus extends PlotLocus {

	public int originX, originY;
	public double scale;

	public Action init(PGElement pe, CinderellaPort port) {
		super.init(pe, port);
		originX = ((EuclideanPort) port).origin.x;
		originY = ((EuclideanPort) port).origin.y;
		scale = ((EuclideanPort) port).scale;
		// The plot is dense when the port's dual flag differs from the locus's useMatrix flag.
		isDense = port.dual != ((PGLocus) pe).useMatrix;
		return this;		
	}

	public void update() {
		super.update();
		originX = ((EuclideanPort) super.port).origin.x;
		originY = ((EuclideanPort) super.port).origin.y;
		scale = ((EuclideanPort) super.port).scale;
	}

	public void onPlotIdle() {
		EuclideanPort po = (EuclideanPort) super.port;

		for (int i = 0; i < pointCount + 1 && i < 999; i++) {
			// Maps each point from the recorded view to the current one: with origin 100 and scale
			// 50 becoming origin 200 and scale 100, x = 150 becomes 300. At most 999 entries are
			// mapped.
			super.pointXs[i] = (super.pointXs[i] - originX) / scale * po.scale + po.origin.x;
			super.pointYs[i] = (super.pointYs[i] - originY) / scale * po.scale + po.origin.y;
		}
	}

	public void computeSegmentPoints() {
		Locus lc = (Locus) element.algorithm;

		switch (lc.mode) {
		case 1:
			LineSampler.create(Kernel.shared, ((PGFlat) lc.lineFlat).vector).build();
			LineSampler.setScale(((EuclideanPort) port).scale / 10);
			// The locus holds LineSampler's array objects, not copies. Only mode 1 sets them,
			// and other modes leave the arrays untouched.
			lc.xs = LineSampler.xs;
			lc.ys = LineSampler.ys;
			lc.weights = LineSampler.weights;
			break;
		default:
			break;
		}
	}

	public void computeFunctionLocus() {
		if (!this.isDense) {
			computeSegmentPoints();
		}
		super.computeFunctionLocus();
	}
}
