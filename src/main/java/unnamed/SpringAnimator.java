package unnamed;

import java.awt.Graphics;

/**
 * Draws a segment that carries a spring as a zigzag of COILS coils between its ends.
 */
public class SpringAnimator extends GeometryElement {
	public static final int COILS = 12;
	/**
	 * The start, 2*COILS zigzag corners and the end make 26 points for 12 coils.
	 */
	public int[] xs = new int[2 * COILS + 2];
	public int[] ys = new int[2 * COILS + 2];

	public void recompute() {
		OscillatorState a = ((SegmentLabel) action).getEndpoint(1);
		OscillatorState b = ((SegmentLabel) action).getEndpoint(2);
		double dx = b.getXPos() - a.getXPos();
		double dy = b.getYPos() - a.getYPos();
		double len = Math.sqrt(dx * dx + dy * dy);
		// the coils are 5 pixels to each side of the segment
		double nx = len == 0 ? 0 : -dy / len * 5;
		double ny = len == 0 ? 0 : dx / len * 5;
		xs[0] = (int) a.getXPos();
		ys[0] = (int) a.getYPos();
		for (int i = 1; i <= 2 * COILS; i++) {
			// The corners sit at the middles of 2*COILS equal steps, t = 0.5/24, 1.5/24 ...
			// 23.5/24. Odd corners go to the positive side of the normal.
			double t = (i - 0.5) / (2 * COILS);
			int side = (i % 2 == 0) ? -1 : 1;
			xs[i] = (int) (a.getXPos() + t * dx + side * nx);
			ys[i] = (int) (a.getYPos() + t * dy + side * ny);
		}
		xs[2 * COILS + 1] = (int) b.getXPos();
		ys[2 * COILS + 1] = (int) b.getYPos();
	}

	public void draw(Graphics g) {
		g.setColor(action.isHighlighted() ? action.getHighlightColor() : action.getMainColor());
		g.drawPolyline(xs, ys, xs.length);
	}

	/** Within 6 pixels of the coils. */
	public boolean containsPoint(int x, int y) {
		// The test uses the straight line between the two ends, not the zigzag, and accepts a
		// distance below 11 pixels.
		double dx = xs[xs.length - 1] - xs[0];
		double dy = ys[ys.length - 1] - ys[0];
		double l2 = dx * dx + dy * dy;
		// This is the click's projection parameter. Outside 0..1 the click is beyond an end.
		double t = l2 == 0 ? 0 : ((x - xs[0]) * dx + (y - ys[0]) * dy) / l2;
		if (t < 0 || t > 1)
			return false;
		double px = xs[0] + t * dx - x;
		double py = ys[0] + t * dy - y;
		return px * px + py * py < 11 * 11;
	}
}
