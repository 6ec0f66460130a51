package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintWriter;

/**
 * A straight wire of the circuit panel between two points; port is the output pin that drives
 * it. It is drawn red while its level is high.
 */
public class Wire implements SelectableItem {

	public Endpoint start, end;
	public Pin port;
	public boolean selected;

	public Pin getPort() {
		return port;
	}

	public void setPort(Pin p) {
		port = p;
	}

	public void paintSelection(Graphics g) {
		if (!selected)
			return;
		g.setColor(Color.orange);
		// Each line is drawn shifted by -2 to 2 pixels in both directions, giving a band five
		// pixels wide that shows at any slope.
		for (int d = -2; d <= 2; d++) {
			g.drawLine(start.x + d, start.y, end.x + d, end.y);
			g.drawLine(start.x, start.y + d, end.x, end.y + d);
		}
	}

	public void paintWire(Graphics g) {
		// Only the start's level decides the colour.
		g.setColor(start.level == 1 ? Color.red : Color.white);
		g.drawLine(start.x, start.y, end.x, end.y);
	}

	/** The wire, when (x,y) is at most 3 pixels from it. */
	public Object hitTest(int x, int y) {
		// Projects (x,y) onto the wire, clamped to its ends, and compares the squared distance
		// with 9 (3 pixels). For wire (0,0)-(10,0): (5,3) hits, (5,4) misses, and (13,0) still
		// hits past the end.
		double dx = end.x - start.x, dy = end.y - start.y;
		double len = dx * dx + dy * dy;
		// A zero-length wire takes t as 0 and measures from its start.
		double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - start.x) * dx + (y - start.y) * dy) / len));
		double ex = start.x + t * dx - x, ey = start.y + t * dy - y;
		return ex * ex + ey * ey <= 9 ? this : null;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean s) {
		selected = s;
	}

	/** Forgets the pin that drove the wire; the next propagation finds it again. */
	public void resetState() {
		port = null;
	}

	public void save(PrintWriter out) {
		// Only the end coordinates are written; port, selection and level are not.
		out.println("Wire " + start.x + " " + start.y + " " + end.x + " " + end.y);
	}
}
