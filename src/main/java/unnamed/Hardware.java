package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintWriter;

/**
 * A component of the circuit panel: a box named after its kind, with its input pins on the left
 * edge and its output pins on the right, on the panel's 15-pixel grid. A palette item stays in
 * its group's row (shown while the group is the current one) and gives a copy when it is dragged;
 * copies are placed, dragged and wired. getLevel gives the level of an output: low, unless the
 * kind computes one (GeoComponent).
 */
public class Hardware implements SelectableItem, MovableElement, CanvasElement {

	public String name;
	public int x, y;
	public Pin[] inputs, outputs;
	public boolean selected;
	public boolean palette;
	public boolean visible = true;
	public CircuitPanel panel;

	public Hardware(String name, int in, int out) {
		this.name = name;
		inputs = new Pin[in];
		outputs = new Pin[out];
		for (int i = 0; i < in; i++)
			inputs[i] = new Pin(this, false);
		for (int i = 0; i < out; i++)
			outputs[i] = new Pin(this, true);
		moveTo(0, 0);
	}

	/** Wide enough for the name, in whole grid steps. */
	public int getWidth() {
		return Math.max(30, (name.length() * 7 + 20) / 15 * 15);
	}

	public int getHeight() {
		return 15 * (Math.max(inputs.length, outputs.length) + 1);
	}

	/** Places the box's top left corner; the pins follow, the outputs centred against the inputs. */
	public void moveTo(int x, int y) {
		this.x = x;
		this.y = y;
		for (int i = 0; i < inputs.length; i++)
			inputs[i].setPosition(x, y + 15 * (i + 1));
		int shift = 15 * (Math.max(0, inputs.length - outputs.length) / 2);
		for (int i = 0; i < outputs.length; i++)
			outputs[i].setPosition(x + getWidth(), y + shift + 15 * (i + 1));
	}

	public int getLevel(Pin output) {
		return 0;
	}

	protected Color getFace() {
		return Color.lightGray;
	}

	public void paint(Graphics g, CircuitPanel p) {
		if (!visible)
			return;
		g.setColor(getFace());
		g.fillRect(x, y, getWidth(), getHeight());
		g.setColor(selected ? Color.orange : Color.black);
		g.drawRect(x, y, getWidth(), getHeight());
		g.setColor(Color.black);
		g.drawString(name, x + 3, y + 11);
	}

	public void paintPorts(Graphics g, CircuitPanel p) {
		if (!visible)
			return;
		for (int i = 0; i < inputs.length; i++)
			inputs[i].paint(g);
		for (int i = 0; i < outputs.length; i++)
			outputs[i].paint(g);
	}

	/** The pin at (x,y), else the component when (x,y) is inside its box. */
	public Object findAt(int x, int y) {
		if (!visible)
			return null;
		for (int i = 0; i < inputs.length; i++)
			if (inputs[i].findAt(x, y) != null)
				return inputs[i];
		for (int i = 0; i < outputs.length; i++)
			if (outputs[i].findAt(x, y) != null)
				return outputs[i];
		return hitTest(x, y) ? this : null;
	}

	/** A component whose look changes by itself keeps the panel repainting. */
	public boolean isLocked() {
		return false;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean s) {
		selected = s;
	}

	public void select() {
		setSelected(true);
	}

	/** The outputs drive themselves again, the inputs nothing, until the wires propagate. */
	public void resetPorts() {
		for (int i = 0; i < inputs.length; i++)
			inputs[i].setPort(null);
		for (int i = 0; i < outputs.length; i++)
			outputs[i].setPort(outputs[i]);
	}

	public void save(PrintWriter out) {
		out.println(name + " " + x + " " + y);
	}

	public boolean hitTest(int x, int y) {
		return visible && x >= this.x && x <= this.x + getWidth() && y >= this.y && y <= this.y + getHeight();
	}

	public void activate() {
	}

	public boolean isDuplicable() {
		return palette;
	}

	public MovableElement duplicate() {
		Hardware h = copy();
		h.panel = panel;
		h.moveTo(x, y);
		return h;
	}

	protected Hardware copy() {
		return new Hardware(name, inputs.length, outputs.length);
	}

	/** The box follows the mouse by the middle of its top edge. */
	public void dragTo(int x, int y) {
		moveTo(x - 15, y);
	}

	public void finishDrag() {
	}
}
