package unnamed;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A point of the circuit panel's wiring: a wire end, a bend of a wire chain, or a component's pin
 * (Pin). port is the output pin that drives the point's net, level the level it gives the point
 * (propagate: 1 high, 0 low or undriven), wireEnds the number of wire ends on the point
 * (addWireEnd counts one, clearWireEnds starts again from none).
 */
public class Endpoint implements SelectableItem {

	public int x, y;
	public Pin port;
	public int level;
	public int wireEnds;
	public boolean selected;

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Pin getPort() {
		return port;
	}

	public void setPort(Pin p) {
		port = p;
	}

	/** Hangs the point on a pin (none: kept). */
	public void attachTo(Object pin) {
		// A null pin keeps the current port; only setPort(null) clears it.
		if (pin != null)
			setPort((Pin) pin);
	}

	public void clearWireEnds() {
		wireEnds = 0;
	}

	public void addWireEnd() {
		wireEnds++;
	}

	/** A wire chain ends here: at most one wire end lies on the point. */
	public boolean isOpen() {
		// No wire end or one wire end counts as open. The count only grows until clearWireEnds.
		return wireEnds < 2;
	}

	public void setLevel(int l) {
		level = l;
	}

	/** Takes the level of the pin that drives the point. */
	public void propagate() {
		// Without a driving port the level keeps its last value instead of dropping to 0.
		if (port != null)
			level = port.getLevel();
	}

	public void paint(Graphics g) {
		g.setColor(level == 1 ? Color.red : Color.white);
		// A 5x5 square centred on (x, y).
		g.fillRect(x - 2, y - 2, 5, 5);
		if (selected) {
			g.setColor(Color.orange);
			g.drawRect(x - 4, y - 4, 8, 8);
		}
	}

	public Object findAt(int x, int y) {
		// A hit within 4 pixels either way, the same area as the 8x8 selection frame.
		if (Math.abs(x - this.x) <= 4 && Math.abs(y - this.y) <= 4)
			return this;
		return null;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean s) {
		selected = s;
	}
}
