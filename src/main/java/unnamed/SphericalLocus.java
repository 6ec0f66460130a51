/*
 * Maps a locus onto the sphere view. init and update cache the port's matrix, center, radius and
 * scales. onPlotIdle lifts the recorded screen points onto the upper hemisphere, rotates them and
 * reprojects them in place. When the port's dual flag differs from the locus's useMatrix flag,
 * advancePoint also tracks a second projected point, and adjustStep measures both steps on the
 * sphere instead of deferring to the base. advancePoint must run before adjustStep so that the
 * previous and current pairs are filled.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.math.Complex;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Renders a locus on the sphere. The raw plane points recorded by the
 * inherited locus machinery are pushed through the port's drawing matrix and
 * projected onto the sphere surface with the port's normalising scale.
 */
public class SphericalLocus extends PlotLocus {

	/** Copy of the port's rotation matrix. */
	private PortTransform transform = new PortTransform();

	/** Cached port geometry for the current update cycle. */
	private int centerX, centerY;
	private double radius;
	/**
	 * scaleX holds the port's scale and scaleY its inverseScale.
	 */
	private double scaleX = 1, scaleY = 1;

	/** Scratch vectors for the projection onto the sphere. */
	private Kernel firstOnSphere = new Kernel();
	private Kernel secondOnSphere = new Kernel();
	private Kernel spareOnSphere = new Kernel();

	/** Previous and current screen points used for the adaptive stepping. */
	private OscillatorState previousPolar = new OscillatorState();
	private OscillatorState polar = new OscillatorState();
	private OscillatorState previousPrimary = new OscillatorState();
	private OscillatorState primary = new OscillatorState();
	private Complex scratch = new Complex();
	private Kernel transformed = new Kernel();
	/** True when the port's mirroring differs from the locus's. */
	private boolean reverse = false;

	public Action init(PGElement el, CinderellaPort cp) {
		super.init(el, cp);
		transform.copyFrom(((SphericalPort) cp).matrix);
		centerX = ((SphericalPort) cp).center.x;
		centerY = ((SphericalPort) cp).center.y;
		radius = ((SphericalPort) cp).radius;
		scaleX = ((SphericalPort) cp).scale;
		scaleY = ((SphericalPort) cp).inverseScale;
		// reverse is fixed here and is not recomputed in update.
		reverse = (cp.dual != ((PGLocus) el).useMatrix);
		return this;
	}

	public void update() {
		// The base update runs before the cached port values are refreshed, so during it they
		// still hold the previous values.
		super.update();
		transform.copyFrom(((SphericalPort) port).matrix);
		centerX = ((SphericalPort) port).center.x;
		centerY = ((SphericalPort) port).center.y;
		radius = ((SphericalPort) port).radius;
		scaleX = ((SphericalPort) port).scale;
		scaleY = ((SphericalPort) port).inverseScale;
	}

	/** Wraps the recorded plane screen points onto the sphere. */
	public void onPlotIdle() {
		SphericalPort mp = (SphericalPort) port;
		// Covers pointCount + 1 entries, capped at 999. Each point moves to unit-disc coordinates
		// and is lifted to z = √(1 − x² − y²), and points outside the disc are clamped to z = 0. A
		// point half a radius right of center becomes (0.5, 0, ≈0.866). After rotation only x and
		// y are scaled, and the projection overwrites the same entry.
		for (int i = 0; i < pointCount + 1 && i < 999; i++) {
			double xx = (pointXs[i] - centerX) / radius;
			double yy = (pointYs[i] - centerY) / radius;
			double zz = 1 - xx * xx - yy * yy;
			firstOnSphere.set(xx, yy, zz > 0 ? Math.sqrt(zz) : 0);
			transform.apply(firstOnSphere, transformed);
			transformed.xRe *= scaleX;
			transformed.yRe *= scaleX;
			transformed.xIm *= scaleX;
			transformed.yIm *= scaleX;
			mp.projectWithSignToScreen(transformed, 1, prevPoint);
			pointXs[i] = prevPoint.getXPos();
			pointYs[i] = prevPoint.getYPos();
		}
	}

	/**
	 * Draws the first pointCount children mirrored, skipping null slots.
	 */
	public void drawChildren2(Graphics g) {
		for (int i = 0; i < pointCount; i++) {
			Action ch = children[i];
			if (ch != null)
				ch.drawMirrored(g);
		}
	}

	/**
	 * Point-drawn loci draw their children mirrored. Otherwise the sampled curve is drawn with
	 * adjusted colors, using twice the port center as the mirror extents.
	 */
	public void drawMirrored(Graphics g) {
		if (((PGLocus) element).needsDrawingPoints()) {
			drawChildren2(g);
			return;
		} else {
			Color normalClr = getMainColor();
			Color deltaClr = getHighlightColor();

			normalClr = adjustColor(normalClr);
			deltaClr = adjustColor(deltaClr);
			drawSampled(g, -1, 2 * ((SphericalPort) port).center.x,
					2 * ((SphericalPort) port).center.y, deltaClr, normalClr);
		}
	}

	/**
	 * Squared snap distance, derived from the sphere radius.
	 */
	public int getSnapRadiusSq() {
		// The port radius squared and scaled by 0.3; radius 200 gives 12000.
		int diam = ((SphericalPort) port).radius;

		return (int) (diam * diam * 0.3);
	}

	public void adjustStep() {
		if (!reverse) {
			super.adjustStep();
		} else {
			// Previous and current points are lifted onto a sphere of radius dia around the port
			// center, and the chord between them divided by dia measures the step: 0 for no move,
			// 2 for opposite points. Growth needs both chords under closeThreshold, and either
			// above flatThreshold shrinks the step. With initParams' reverse thresholds of 14,
			// points on the disc reach the growth branch.
			SphericalPort myPort = (SphericalPort) port;
			double tx = myPort.center.x;
			double ty = myPort.center.y;
			double dia = myPort.radius;
			double p1x = previousPolar.getXPos() - tx;
			double p1y = previousPolar.getYPos() - ty;
			double p2x = polar.getXPos() - tx;
			double p2y = polar.getYPos() - ty;
			firstOnSphere.set(p1x, p1y, Math.sqrt(dia * dia - p1x * p1x - p1y * p1y));
			secondOnSphere.set(p2x, p2y, Math.sqrt(dia * dia - p2x * p2x - p2y * p2y));
			firstOnSphere.subtract(secondOnSphere);
			double tpol = Math.sqrt(firstOnSphere.normSq()) / dia;
			p1x = previousPrimary.getXPos() - tx;
			p1y = previousPrimary.getYPos() - ty;
			p2x = primary.getXPos() - tx;
			p2y = primary.getYPos() - ty;
			firstOnSphere.set(p1x, p1y, Math.sqrt(dia * dia - p1x * p1x - p1y * p1y));
			secondOnSphere.set(p2x, p2y, Math.sqrt(dia * dia - p2x * p2x - p2y * p2y));
			firstOnSphere.subtract(secondOnSphere);
			double tprim = Math.sqrt(firstOnSphere.normSq()) / dia;
			if (tpol < closeThreshold && tprim < closeThreshold) {
				stepSize *= growFactor;
			} else if (tpol > flatThreshold || tprim > flatThreshold) {
				stepSize /= shrinkFactor;
			}
		}
	}

	/**
	 * The reverse set widens both thresholds to 14 and raises growFactor to 1.5.
	 */
	public void initParams() {
		if (!reverse) {
			maxCurvature = 100.0;
			flatThreshold = 10.0;
			closeThreshold = 1.0;
			stepLimit = 10.0;
			growFactor = 1.2;
			shrinkFactor = 4.0;
		} else {
			maxCurvature = 100.0;
			flatThreshold = 14.0;
			closeThreshold = 14.0;
			stepLimit = 10.0;
			growFactor = 1.5;
			shrinkFactor = 4.0;
		}
	}

	public void advancePoint(OscillatorState dp, double t) {
		// The current pair becomes the previous pair before new points are made, so adjustStep
		// compares consecutive calls.
		previousPolar.copyFrom(polar);
		previousPrimary.copyFrom(primary);
		// lastStatusA stays 0 unless reverse mode fetches the locus's next point.
		lastStatusA = 0;
		// In reverse mode the next locus point lands in probePoint, is subtracted from locusPoint,
		// and its projection goes to polar. In either mode, primary gets the projection of
		// locusPoint, which is also written to dp.
		if (reverse) {
			lastStatusA = locus.stepUntilDone(1e-06, probePoint);
			locusPoint.subtract(probePoint);
			port.projectWithSignToScreen(probePoint, 1, polar);
		}
		port.projectWithSignToScreen(locusPoint, 1, dp);
		primary.copyFrom(dp);
	}
}
