/*
 * Fills per-point parameter arrays for a locus renderer from its vector of point states, choosing
 * the formula by getKind(). Arrays are reallocated only when the point count changes; otherwise
 * the work is skipped if the pen width, penWidth/15, equals lastWidth.
 */
package unnamed;

import de.telnetec.ports.Appearance;
import de.telnetec.ports.EuclideanPort;

import java.util.Vector;

public class PointTransform extends LocusRenderer {

	public Vector points;

	private boolean needsRebuild = false;

	public double lastWidth = 0;

	/** A stroke not yet drawn (no points) has nothing to fit. */
	public void recompute() {
		if (points.size() > 0)
			super.recompute();
	}

	/**
	 * recompute the per-point parameters when the point count or the pen width changed
	 */
	public void prepareUpdate() {

		double sca = ((EuclideanPort) action.getPort()).scale;

		anchorX = points.size();
		needsRebuild = true;

		// A changed count forces new arrays and clears needsRebuild, so the early return below
		// cannot leave them unfilled.
		if (anchorY != anchorX) {
			anchorY = anchorX;
			pointCount = anchorY;
			paramA = new double[pointCount];
			paramB = new double[pointCount];
			xCoords = new double[pointCount];
			yCoords = new double[pointCount];

			screenX = new int[pointCount];
			screenY = new int[pointCount];

			needsRebuild = false;
		}

		Appearance app = ((AppearanceElement) action).getAppearance();
		double width = app.penWidth / 15.;

		if (needsRebuild && width == lastWidth) {
			return;
		}
		double widthold = width;

		if (getKind() == 3) {
			width = app.penWidth / 15.;
			double endX = ((OscillatorState) points.lastElement()).getXPos();
			double endY = ((OscillatorState) points.lastElement()).getYPos();

			double n = (endX * endX + endY * endY);
			for (int i = 0; i < pointCount; i++) {
				double x = ((OscillatorState) points.elementAt(i)).getXPos();
				double y = ((OscillatorState) points.elementAt(i)).getYPos();

				// Kind 3 measures each point against the last point as axis, so a point equal to
				// the last one gives paramA 0 and paramB 0.
				paramA[i] = 1 - (x * endX + y * endY) / n;
				paramB[i] = (-x * endY + y * endX) / n * width;
				if (action.isAbsoluteWidth()) {
					paramB[i] = (-x * endY + y * endX) / Math.sqrt(n) * 2 * app.penWidth;
				}
			}
		}

		if (getKind() == 4) {
			for (int i = 0; i < pointCount; i++) {
				paramA[i] = ((OscillatorState) points.elementAt(i)).getXPos() * sca;
				paramB[i] = ((OscillatorState) points.elementAt(i)).getYPos() * sca;
			}
		}

		if (getKind() == 5) {
			width = app.penWidth / 15.;
			for (int i = 0; i < pointCount; i++) {
				paramA[i] = ((OscillatorState) points.elementAt(i)).getXPos();
				// With penWidth 15 the width is 1 and paramA equals x; with penWidth 0 paramA is 1
				// for every point.
				paramA[i] = 1 - width + width * paramA[i];

				paramB[i] = ((OscillatorState) points.elementAt(i)).getYPos();
			}
		}
	}

}
