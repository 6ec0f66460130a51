package unnamed;

/**
 * Sample points along a line for a locus whose point runs on that line (Locus mode 1): COUNT
 * points spaced 1/scale apart on both sides of the foot of a given point, each of weight 1.
 * The arrays are shared: a locus keeps the arrays themselves.
 */
public class LineSampler {
	public static final int COUNT = 100;
	public static double[] xs = new double[COUNT];
	public static double[] ys = new double[COUNT];
	public static double[] weights = new double[COUNT];
	private static double spacing = 0.1;

	public Kernel from, line;

	/** A sampler for the line l, starting at the foot of the point p (the origin when p is 0). */
	public static LineSampler create(Kernel p, Kernel l) {
		LineSampler s = new LineSampler();
		s.from = p;
		s.line = l;
		return s;
	}

	/** The spacing of the next build: 1/scale world units. */
	public static void setScale(double scale) {
		spacing = 1 / scale;
	}

	public void build() {
		double px = 0, py = 0;
		// A point at infinity (zRe 0) is taken as the origin.
		if (from.zRe != 0) {
			px = from.xRe / from.zRe;
			py = from.yRe / from.zRe;
		}
		double a = line.xRe, b = line.yRe, c = line.zRe;
		double n = a * a + b * b;
		// When a and b are both 0 there is no line, and the arrays keep what the previous build
		// put there.
		if (n == 0)
			return;
		// the foot of (px,py) on a x + b y + c = 0, and the unit direction (b,-a) of the line
		double t = (a * px + b * py + c) / n;
		double fx = px - t * a, fy = py - t * b;
		double len = Math.sqrt(n);
		for (int i = 0; i < COUNT; i++) {
			// i - COUNT/2 runs from -50 to 49, so with spacing 0.1 the points lie from 5 units
			// before the foot to 4.9 units after it.
			double s = (i - COUNT / 2) * spacing;
			xs[i] = fx + s * b / len;
			ys[i] = fy - s * a / len;
			weights[i] = 1;
		}
	}
}
