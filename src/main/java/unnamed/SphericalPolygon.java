package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.util.Vector;

/**
 * The drawable of a polygon in the spherical view, and the base of the spherical angle mark. An
 * outline is a path of points on the unit sphere (sphere coordinates, z towards the viewer).
 * rezSegment clips one piece of it to a hemisphere and samples it into screen points: the front
 * side (sign 1) into frontX/frontY, the back side (sign -1) into backX/backY, and the antipodes
 * of those samples (the same place mirrored through the center) into frontMirrorX/Y and
 * backMirrorX/Y. A point of elliptic geometry is a pair of antipodes, so the front face shows
 * frontX and backMirrorX, the back face backX and frontMirrorX.
 */
public class SphericalPolygon extends Action {

	/** Samples per piece of a path, and the step of the piece's parameter between two of them. */
	public double sampleRate = 20.0;
	/**
	 * Computed once from the initial sampleRate. A later change of sampleRate does not update it.
	 */
	public double sampleSpacing = 1.0 / sampleRate;

	public int[] frontX, frontY, backX, backY;
	public int[] frontMirrorX, frontMirrorY, backMirrorX, backMirrorY;
	public int frontCount = 0;
	public int backCount = 0;

	/** The sphere on screen, taken from the port at each update. */
	public double wrapRadius;
	public int wrapCenterX, wrapCenterY;

	/** The point the path reached and the one before it, unit vectors in sphere coordinates. */
	public Kernel currentPoint = new Kernel();
	public Kernel previousPoint = new Kernel();

	/** Where the path last left the front (0) and the back (1) hemisphere, on the rim. */
	private double[][] exit = new double[2][2];

	/** The front face, for the hit test: the front samples and the antipodes of the back ones. */
	private Polygon front = new Polygon(), mirroredBack = new Polygon();

	public Action init(PGElement el, CinderellaPort cp) {
		return super.init(el, cp);
	}

	/** Areas are drawn below curves and points. */
	public int getDimension() {
		return 0;
	}

	/**
	 * Clips the piece from a to b to the hemisphere sign * z >= 0 and adds its samples from a on
	 * (b is the start of the next piece); returns the new count. A piece that enters the
	 * hemisphere first runs along the rim from where the path left it.
	 */
	public int rezSegment(double ax, double ay, double az, double bx, double by, double bz,
			int[] xs, int[] ys, int[] mxs, int[] mys, int count, int sign) {
		// The exit is kept per hemisphere and carried to the next piece, whose rim arc starts
		// there.
		double[] out = exit[sign > 0 ? 0 : 1];
		boolean aIn = sign * az >= 0.0, bIn = sign * bz >= 0.0;
		// A piece wholly on the other side adds nothing.
		if (!aIn && !bIn)
			return count;
		// the point where the piece crosses z = 0: a combination of a and b without z
		double cx = sign * (bz * ax - az * bx), cy = sign * (bz * ay - az * by);
		double n = Math.sqrt(cx * cx + cy * cy);
		if (aIn && bIn)
			return sample(ax, ay, az, bx, by, bz, xs, ys, mxs, mys, count);
		if (aIn) {
			// With a inside, c points away from the arc from a to b, so its negation is the
			// crossing. It ends this piece and is stored as the exit.
			out[0] = -cx / n;
			out[1] = -cy / n;
			return sample(ax, ay, az, out[0], out[1], 0, xs, ys, mxs, mys, count);
		}
		// When the piece enters, c itself is the crossing. First the rim runs from the last exit
		// to it, then the arc goes on into the hemisphere.
		count = sample(out[0], out[1], 0, cx / n, cy / n, 0, xs, ys, mxs, mys, count);
		return sample(cx / n, cy / n, 0, bx, by, bz, xs, ys, mxs, mys, count);
	}

	// samples a to b at t = 0, sampleSpacing, ... below 1 onto the sphere
	private int sample(double ax, double ay, double az, double bx, double by, double bz,
			int[] xs, int[] ys, int[] mxs, int[] mys, int count) {
		// Stops when the arrays are full, so further samples are dropped. There are at most 20 per
		// call at the default rate.
		for (double t = 0; t < 1 && count < xs.length; t += sampleSpacing) {
			double x = ax + t * (bx - ax), y = ay + t * (by - ay), z = az + t * (bz - az);
			// Interpolating two unit vectors gives a chord, which this scales back onto the
			// sphere's radius.
			double r = wrapRadius / Math.sqrt(x * x + y * y + z * z);
			xs[count] = (int) (x * r) + wrapCenterX;
			ys[count] = (int) (y * r) + wrapCenterY;
			// The antipode on screen is the sample mirrored through the center: with center x 100,
			// x 130 gives 70.
			mxs[count] = 2 * wrapCenterX - xs[count];
			mys[count] = 2 * wrapCenterY - ys[count];
			count++;
		}
		return count;
	}

	/** The outlines are complete: the front face is kept for the hit test. */
	public void finishArcs() {
		front = new Polygon(frontX, frontY, frontCount);
		mirroredBack = new Polygon(backMirrorX, backMirrorY, backCount);
	}

	private Kernel vertex = new Kernel();

	/** Samples each side of the polygon that has a vertex on it, from that vertex round to it. */
	public void update() {
		SphericalPort sp = (SphericalPort) port;
		wrapRadius = sp.radius;
		wrapCenterX = sp.center.x;
		wrapCenterY = sp.center.y;
		visible = element.defined && (element.shown || port.showHidden);
		Vector points = ((PolygonElement) element).points;
		int n = points.size();
		// There are n+1 pieces, each with up to two sample calls of ceil(sampleRate) samples. With
		// 4 vertices at rate 20 that is 200 per array.
		int size = (n + 1) * 2 * (int) Math.ceil(sampleRate);
		// The arrays only grow, so they are reused while the polygon keeps its size or shrinks.
		if (frontX == null || frontX.length < size) {
			frontX = new int[size];
			frontY = new int[size];
			backX = new int[size];
			backY = new int[size];
			frontMirrorX = new int[size];
			frontMirrorY = new int[size];
			backMirrorX = new int[size];
			backMirrorY = new int[size];
		}
		frontCount = 0;
		backCount = 0;
		// Two passes: sign 1 fills the front outline, then -1 the back.
		for (int sign = 1; sign >= -1; sign -= 2) {
			// start is the first vertex strictly inside this hemisphere. The loop then runs up to
			// i = n + start, whose i % n is that vertex again, closing the ring. Without such a
			// vertex this side stays empty.
			int start = -1;
			for (int i = 0; i < n + start + 1; i++) {
				onSphere(((PGFlat) points.elementAt(i % n)).vector);
				if (start >= 0) {
					if (sign > 0)
						frontCount = rezSegment(previousPoint.xRe, previousPoint.yRe, previousPoint.zRe,
								currentPoint.xRe, currentPoint.yRe, currentPoint.zRe, frontX, frontY,
								frontMirrorX, frontMirrorY, frontCount, 1);
					else
						backCount = rezSegment(previousPoint.xRe, previousPoint.yRe, previousPoint.zRe,
								currentPoint.xRe, currentPoint.yRe, currentPoint.zRe, backX, backY,
								backMirrorX, backMirrorY, backCount, -1);
				} else if (sign * currentPoint.zRe > 0.0) {
					start = i;
				}
				// Updated at every step, so the first piece begins at the start vertex.
				previousPoint.assign(currentPoint);
			}
		}
		finishArcs();
	}

	// currentPoint := the model point v on the sphere, by the port's zoom and rotation; a finite
	// point is taken with z > 0, so the edges are the pieces the plane shows between the vertices
	private void onSphere(Kernel v) {
		SphericalPort sp = (SphericalPort) port;
		vertex.assign(v);
		// A point with zRe 0 stays homogeneous and unscaled. A finite one is dehomogenized and
		// then scaled by inverseScale.
		if (vertex.zRe != 0.0) {
			vertex.dehomogenize();
			vertex.xRe *= sp.inverseScale;
			vertex.yRe *= sp.inverseScale;
		}
		// The vertex is normalized before applyInverse maps it into sphere coordinates.
		sp.matrix.applyInverse(vertex.normalize(), currentPoint);
	}

	public void draw(Graphics g) {
		fill(g, getFillColor(), getBorderColor(), frontX, frontY, frontCount, backMirrorX, backMirrorY, backCount);
	}

	public void drawMirrored(Graphics g) {
		// The back face in adjusted colours: the back samples with the antipodes of the front
		// ones.
		fill(g, adjustColor(getFillColor()), adjustColor(getBorderColor()), backX, backY, backCount,
				frontMirrorX, frontMirrorY, frontCount);
	}

	// fills the two pieces of a face and outlines them, in the highlight colour when selected
	private void fill(Graphics g, Color fill, Color line, int[] xs, int[] ys, int n, int[] xs2,
			int[] ys2, int n2) {
		if (!visible)
			return;
		g.setColor(fill);
		// Each piece is filled as its own polygon.
		g.fillPolygon(xs, ys, n);
		g.fillPolygon(xs2, ys2, n2);
		g.setColor(isHighlighted() ? getHighlightColor() : line);
		g.drawPolygon(xs, ys, n);
		g.drawPolygon(xs2, ys2, n2);
	}

	public boolean hitTest(int x, int y) {
		// Only the front face is tested.
		return visible && getAppearance().visibility > port.minSize
				&& (front.contains(x, y) || mirroredBack.contains(x, y));
	}
}
