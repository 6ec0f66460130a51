package unnamed;

import de.telnetec.geometry.Program;

/**
 * Draws straight away on the view a locus is being traced in (Program.graphics), if any.
 */
public class LinePainter {
	public static void drawLine(double x1, double y1, double x2, double y2) {
		// Without a view being traced in, nothing is drawn; coordinates are truncated to ints.
		if (Program.graphics != null)
			Program.graphics.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
	}
}
