package unnamed;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Some basic drawing functions.
 *
 */
public class DrawUtil {
	/**
	 * Draw a filled circle with radius r around h1.
	 *
	 * @param g
	 *            a graphics
	 * @param r
	 *            the radius of the circle
	 * @param h1
	 *            the center of the circle
	 */
	public static void fillDot(Graphics g, double r, OscillatorState h1) {
		// Casts truncate toward zero, so the box corner moves toward the origin for negative
		// coordinates; r = 2.5 gives a 5-pixel diameter.
		g.fillOval((int) (h1.getXPos() - r), (int) (h1.getYPos() - r), (int) (2 * r), (int) (2 * r));
	}

	/**
	 * Draw a circle with radius r around x/y.
	 *
	 * @param g
	 *            a graphics
	 * @param r
	 *            the radius of the circle
	 * @param x
	 *            the x coordinate of the center
	 * @param y
	 *            the y coordinate of the center
	 */
	public static void drawCircle(Graphics g, double r, double x, double y) {
		g.drawOval((int) (x - r), (int) (y - r), (int) (2 * r), (int) (2 * r));
	}

	/**
	 * Draw a filled circle with radius r around x/y.
	 *
	 * @param g
	 *            a graphics
	 * @param r
	 *            the radius of the circle
	 * @param x
	 *            the x coordinate of the center
	 * @param y
	 *            the y coordinate of the center
	 */
	public static void fillCircle(Graphics g, double r, double x, double y) {
		g.fillOval((int) (x - r), (int) (y - r), (int) (2 * r), (int) (2 * r));
	}

	/**
	 * draw a polyline with offset
	 *
	 * @param g
	 *            a graphics
	 * @param xp
	 *            x coordinates
	 * @param yp
	 *            y coordinates
	 * @param len
	 *            number of points
	 * @param offx
	 *            x offset
	 * @param offy
	 *            y offset
	 */
	public static void drawOffsetPolyline(Graphics g, int[] xp, int[] yp, int len, int offx, int offy) {
		// Shifts the origin instead of copying the arrays; the opposite translate afterwards
		// returns g to the caller's origin.
		g.translate(offx, offy);
		g.drawPolyline(xp, yp, len);
		g.translate(-offx, -offy);
	}

	/**
	 * draw a polyline with a pen
	 *
	 * @param g
	 *            a graphics
	 * @param xp
	 *            x coordinates
	 * @param yp
	 *            y coordinates
	 * @param len
	 *            number of points
	 * @param size
	 *            pen size
	 */
	public static void drawPolylineBrush(Graphics g, int[] xp, int[] yp, int len, int size) {
		// Sizes below 1 draw nothing: 0 returns here, and a negative size leaves the loop below
		// empty.
		if (size == 0) {
			return;
		}
		if (size == 1) {
			drawOffsetPolyline(g, xp, yp, len, 0, 0);
			return;
		}
		if (size == 2) {
			drawOffsetPolyline(g, xp, yp, len, 0, 0);
			drawOffsetPolyline(g, xp, yp, len, -1, 0);
			drawOffsetPolyline(g, xp, yp, len, 1, 0);
			drawOffsetPolyline(g, xp, yp, len, 0, -1);
			drawOffsetPolyline(g, xp, yp, len, 0, 1);
			return;
		}
		// Size 3 uses a fixed ring of radius 2 around the centre rather than the general loop.
		if (size == 3) {
			drawOffsetPolyline(g, xp, yp, len, 0, 0);
			drawOffsetPolyline(g, xp, yp, len, -2, 0);
			drawOffsetPolyline(g, xp, yp, len, -2, -1);
			drawOffsetPolyline(g, xp, yp, len, -1, -2);
			drawOffsetPolyline(g, xp, yp, len, 0, -2);
			drawOffsetPolyline(g, xp, yp, len, 1, -2);
			drawOffsetPolyline(g, xp, yp, len, 2, -1);
			drawOffsetPolyline(g, xp, yp, len, 2, 0);
			drawOffsetPolyline(g, xp, yp, len, 2, 1);
			drawOffsetPolyline(g, xp, yp, len, 1, 2);
			drawOffsetPolyline(g, xp, yp, len, 0, 2);
			drawOffsetPolyline(g, xp, yp, len, -1, 2);
			drawOffsetPolyline(g, xp, yp, len, -2, 1);
			return;
		}
		// The pen radius is size - 1. For size 5 the radius is 4, and i = 2 gives j = (int)
		// sqrt(16 - 4) = 3. Each i draws six copies, so 54 polylines in all.
		size--;
		for (int i = -size; i < size + 1; i++) {
			// |i| never exceeds size, so the root is never taken of a negative number.
			int j = (int) Math.sqrt(size * size - i * i);
			drawOffsetPolyline(g, xp, yp, len, i, j);
			drawOffsetPolyline(g, xp, yp, len, i, 0);
			drawOffsetPolyline(g, xp, yp, len, i, -j);
			drawOffsetPolyline(g, xp, yp, len, j, i);
			drawOffsetPolyline(g, xp, yp, len, 0, i);
			drawOffsetPolyline(g, xp, yp, len, -j, i);
		}
		return;
	}

	/**
	 * draw a circle with a pen
	 *
	 * @param g
	 *            a graphics
	 * @param r
	 *            radius
	 * @param x
	 *            center x
	 * @param y
	 *            center y
	 * @param size
	 *            pen size
	 */
	public static void drawCircleBrush(Graphics g, double r, double x, double y, int size) {
		if (size == 0) {
			return;
		}
		if (size == 1) {
			drawCircle(g, r, x, y);
			return;
		}
		if (size == 2) {
			drawCircle(g, r, x, y);
			drawCircle(g, r, x - 1, y);
			drawCircle(g, r, x + 1, y);
			drawCircle(g, r, x, y - 1);
			drawCircle(g, r, x, y + 1);
			return;
		}
		if (size == 3) {
			drawCircle(g, r, x, y);
			drawCircle(g, r, x - 2, y);
			drawCircle(g, r, x - 2, y - 1);
			drawCircle(g, r, x - 1, y - 2);
			drawCircle(g, r, x, y - 2);
			drawCircle(g, r, x + 1, y - 2);
			drawCircle(g, r, x + 2, y - 1);
			drawCircle(g, r, x + 2, y);
			drawCircle(g, r, x + 2, y + 1);
			drawCircle(g, r, x + 1, y + 2);
			drawCircle(g, r, x, y + 2);
			drawCircle(g, r, x - 1, y + 2);
			drawCircle(g, r, x - 2, y + 1);
			return;
		}
		// Same pen pattern as drawPolylineBrush, applied to circle centres.
		size--;
		for (int i = -size; i < size + 1; i++) {
			int j = (int) Math.sqrt(size * size - i * i);
			drawCircle(g, r, x + i, y + j);
			drawCircle(g, r, x + i, y);
			drawCircle(g, r, x + i, y - j);
			drawCircle(g, r, x + j, y + i);
			drawCircle(g, r, x + 0, y + i);
			drawCircle(g, r, x - j, y + i);
		}
		return;
	}

	/**
	 * Scratch buffers shared by every polygon built in this class. Round-ended strokes use 4s + 3
	 * points with s = (size - 1) / 2, so sizes up to 40 fit (s = 19 gives 79 points).
	 */
	public static int[] polyX = new int[80];

	public static int[] polyY = new int[80];

	/**
	 * Count of valid entries in polyX/polyY; the polygon calls pass it as the point count.
	 */
	private static int number = 0;

	private static void resetPoints() {
		number = 0;
	}

	private static void closePolygon() {
		// Repeats the first point, so at least one point must be added after resetPoints.
		addPoint(polyX[0], polyY[0]);
	}

	private static void addPoint(double x, double y) {
		// The +10 makes truncation act as floor for x above -10.49, and .49 rounds exact halves
		// down. Examples: 2.5 -> 2, 2.51 -> 3, -0.6 -> -1.
		polyX[number] = ((int) (x + .49 + 10) - 10);
		polyY[number] = ((int) (y + .49 + 10) - 10);
		number++;
	}

	/**
	 * draw a dashed line with stroke size
	 *
	 * @param g
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param size
	 */
	public static void drawDashedLine(Graphics g, double x1, double y1, double x2, double y2, int size, boolean border) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double n = Math.sqrt(dx * dx + dy * dy);
		double nx = dx / n;
		double ny = dy / n;
		double ss = 0;
		// Nominal dash length, 12 pixels at size 1 plus 2 per extra size step.
		double delta = 12 + 2 * (size - 1);
		int nd = ((int) n) / ((int) delta);
		// An odd count of dash and gap pieces makes the pattern start and end with a dash. For n =
		// 100 and size 1: 8 becomes 9 and delta = 11.1, giving 5 dashes with the last ending at n.
		if (nd % 2 == 0) {
			nd++;
		}
		delta = n / nd;
		// Coincident endpoints give n = 0, so this loop never runs and the NaN direction is never
		// used.
		while (ss < n) {
			double ss2 = ss + delta;
			if (ss2 > n) {
				ss2 = n;
			}
			drawStrokedLine(g, x1 + ss * nx, y1 + ss * ny, x1 + (ss + delta) * nx, y1 + (ss + delta) * ny, size, border);
			ss += 2 * delta;
		}
	}

	/**
	 * draw a simulated thick segment from h1 to h2
	 *
	 * @param g
	 * @param h1
	 * @param h2
	 * @param size
	 * @param dash
	 */
	public static void drawThickSegment(Graphics g, OscillatorState h1, OscillatorState h2, int size, boolean dash) {
		// Thickens by redrawing the line shifted one pixel left, right, up and down; the unshifted
		// line itself is not drawn.
		if (!dash) {
			drawStrokedLine(g, h1.getXPos() - 1, h1.getYPos(), h2
					.getXPos() - 1, h2.getYPos(), size, false);
			drawStrokedLine(g, h1.getXPos() + 1, h1.getYPos(), h2
					.getXPos() + 1, h2.getYPos(), size, false);
			drawStrokedLine(g, h1.getXPos(), h1.getYPos() - 1, h2
					.getXPos(), h2.getYPos() - 1, size, false);
			drawStrokedLine(g, h1.getXPos(), h1.getYPos() + 1, h2
					.getXPos(), h2.getYPos() + 1, size, false);
		}
		else {
			drawDashedLine(g, h1.getXPos() - 1, h1.getYPos(), h2.getXPos() - 1, h2.getYPos(), size,
					false);
			drawDashedLine(g, h1.getXPos() + 1, h1.getYPos(), h2.getXPos() + 1, h2.getYPos(), size,
					false);
			drawDashedLine(g, h1.getXPos(), h1.getYPos() - 1, h2.getXPos(), h2.getYPos() - 1, size,
					false);
			drawDashedLine(g, h1.getXPos(), h1.getYPos() + 1, h2.getXPos(), h2.getYPos() + 1, size,
					false);
		}
	}

	/**
	 * draw a line segment from h1 to h2, solid or dashed, with the given stroke size
	 *
	 * @param g
	 * @param h1
	 * @param h2
	 * @param size
	 * @param dash
	 * @param border
	 */
	public static void drawSegment(Graphics g, OscillatorState h1, OscillatorState h2, int size,
			boolean dash, boolean border) {
		if (!dash) {
			drawStrokedLine(g, h1.getXPos(), h1.getYPos(), h2.getXPos(), h2
					.getYPos(), size, border);
		}
		else {
			drawDashedLine(g, h1.getXPos(), h1.getYPos(), h2.getXPos(), h2.getYPos(), size, border);
		}

	}

	/**
	 * draw a stroked line between x1/y1 to x2/y2, dependend on size
	 *
	 * @param g
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param size
	 * @param border
	 */
	public static void drawStrokedLine(Graphics g, double x1, double y1, double x2, double y2,
			int size, boolean border) {
		if (size < 1) {
			return;
		}
		int sx = (int) x1;
		int sy = (int) y1;
		int ex = (int) x2;
		int ey = (int) y2;
		if (size == 1) {
			g.drawLine(sx, sy, ex, ey);

		}
		// Sizes 2 and 3 share a band 3 pixels wide. It is offset ±1.5 along y for mostly
		// horizontal lines and along x otherwise.
		if (size == 2 || size == 3) {
			resetPoints();
			if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
				addPoint(x1, y1 + 1.5);
				addPoint(x1, y1 - 1.5);
				addPoint(x2, y2 - 1.5);
				addPoint(x2, y2 + 1.5);
			}
			else {
				addPoint(x1 + 1.5, y1);
				addPoint(x1 - 1.5, y1);
				addPoint(x2 - 1.5, y2);
				addPoint(x2 + 1.5, y2);
			}

			closePolygon();
			if (border) {
				g.drawPolygon(polyX, polyY, number);
			}
			else {
				g.fillPolygon(polyX, polyY, number);
			}
			return;
		}
		// Only sizes of 4 and up reach here. (nx, ny) is a unit normal, lengthened by about 1%
		// through the .99 factor.
		if (size > 2) {
			int s = (size - 1) / 2;
			double dx = x1 - x2;
			double dy = y1 - y2;
			double n = Math.sqrt(dx * dx + dy * dy);
			n *= .99;
			double nx = dy / n;
			double ny = -dx / n;
			resetPoints();
			// Half circle of radius s around (x1, y1), bulging away from (x2, y2); i steps along
			// the normal and iy along the line. For size 5, s = 2 gives 5 points.
			for (int i = -s; i < s + 1; i++) {
				double iy = Math.sqrt(s * s - i * i);
				addPoint(x1 + i * nx - iy * ny, y1 + i * ny + iy * nx);
			}
			// The mirrored half circle around (x2, y2). With the closing point, the outline has 4s
			// + 3 points.
			for (int i = -s; i < s + 1; i++) {
				double iy = Math.sqrt(s * s - i * i);
				addPoint(x2 - i * nx + iy * ny, y2 - i * ny - iy * nx);
			}
			closePolygon();
			if (border) {
				g.drawPolygon(polyX, polyY, number);
			}
			else {
				g.fillPolygon(polyX, polyY, number);
			}
			return;
		}
	}

	/**
	 * Used only by arrow type 1 and shared by all callers.
	 */
	private static Color fillColor = Color.white;

	/**
	 * set a fill color
	 *
	 * @param c
	 */
	public static void setFillColor(Color c) {
		fillColor = c;
	}

	/**
	 * draw an outlined arrow
	 *
	 * @param g
	 *            a graphics
	 * @param ex
	 *            end x
	 * @param ey
	 *            end y
	 * @param sx
	 *            start x
	 * @param sy
	 *            start y
	 * @param endX
	 *            direction x
	 * @param endY
	 *            direction y
	 * @param t
	 *            arrow type
	 * @param s
	 *            size
	 * @param size
	 *            pen size
	 */
	public static void drawOutlinedArrow(Graphics g, double ex, double ey, double sx, double sy,
			double endX, double endY, int t, int s, int size) {
		// The translations add up, placing copies at (1,0), (0,1), (-1,0) and (0,-1). The final
		// translate restores the original origin.
		g.translate(1, 0);
		drawArrow(g, ex, ey, sx, sy, endX, endY, t, s, size);
		g.translate(-1, 1);
		drawArrow(g, ex, ey, sx, sy, endX, endY, t, s, size);
		g.translate(-1, -1);
		drawArrow(g, ex, ey, sx, sy, endX, endY, t, s, size);
		g.translate(1, -1);
		drawArrow(g, ex, ey, sx, sy, endX, endY, t, s, size);
		g.translate(0, 1);
	}

	/**
	 * draw an arrow
	 *
	 * @param g
	 *            a graphics
	 * @param ex
	 *            end x
	 * @param ey
	 *            end y
	 * @param sx
	 *            start x
	 * @param sy
	 *            start y
	 * @param endX
	 *            direction x
	 * @param endY
	 *            direction y
	 * @param t
	 *            arrow type
	 * @param s
	 *            size
	 * @param size
	 *            pen size
	 */
	public static void drawArrow(Graphics g, double ex, double ey, double sx, double sy,
			double endX, double endY, int t, int s, int size) {
		// Both ends move forward by the pen size along (endX, endY).
		ex = ex + size * endX;
		ey = ey + size * endY;
		sx = sx + size * endX;
		sy = sy + size * endY;
		// With (endX, endY) = (1, 0) and s = 4: a1 = (sx, sy-4), a2 = (sx, sy+4), b1 = (sx-4,
		// sy-4), b2 = (sx-4, sy+4).
		double b1x = sx + s * endY - s * endX;
		double b1y = sy - s * endX - s * endY;
		double b2x = sx - s * endY - s * endX;
		double b2y = sy + s * endX - s * endY;
		double a1x = (sx + s * endY);
		double a1y = (sy - s * endX);
		double a2x = (sx - s * endY);
		double a2y = (sy + s * endX);
		drawArrowStyle(t, g, ex, ey, sx, sy, a1x, a1y, a2x, a2y, b1x, b1y, b2x, b2y, size);
	}

	/**
	 * Draws the arrow head of the given type.
	 *
	 * @param ex
	 *            end x
	 * @param ey
	 *            end y
	 * @param sx
	 *            start x
	 * @param sy
	 *            start y
	 * @param a1x
	 *            first wing point x
	 * @param a1y
	 *            first wing point y
	 * @param a2x
	 *            second wing point x
	 * @param a2y
	 *            second wing point y
	 * @param b1x
	 *            first back point x
	 * @param b1y
	 *            first back point y
	 * @param b2x
	 *            second back point x
	 * @param b2y
	 *            second back point y
	 * @param size
	 *            pen size
	 */
	public static void drawArrowStyle(int t, Graphics g, double ex, double ey, double sx,
			double sy, double a1x, double a1y, double a2x, double a2y, double b1x, double b1y,
			double b2x, double b2y, int size) {

		// Any type other than 0 to 3 draws nothing.
		switch (t) {
			case 0:
				drawStrokedLine(g, ex, ey, a1x, a1y, size, false);
				drawStrokedLine(g, ex, ey, a2x, a2y, size, false);
				break;
			case 1:

				Color col = g.getColor();
				g.setColor(fillColor);
				resetPoints();
				addPoint(a1x, a1y);
				addPoint(ex, ey);
				addPoint(a2x, a2y);
				closePolygon();
				g.fillPolygon(polyX, polyY, number);
				// The caller's colour is restored before the outline, so only the interior uses
				// fillColor.
				g.setColor(col);
				drawStrokedLine(g, a1x, a1y, ex, ey, size, false);
				drawStrokedLine(g, ex, ey, a2x, a2y, size, false);
				drawStrokedLine(g, a2x, a2y, a1x, a1y, size, false);
				break;
			case 2:
				resetPoints();
				addPoint(a1x, a1y);
				addPoint(ex, ey);
				addPoint(a2x, a2y);
				closePolygon();
				g.fillPolygon(polyX, polyY, number);
				break;
			case 3:
				resetPoints();
				addPoint(sx, sy);
				addPoint(b1x, b1y);
				addPoint(ex, ey);
				addPoint(b2x, b2y);
				closePolygon();
				g.fillPolygon(polyX, polyY, number);
				break;
		}
	}
}
