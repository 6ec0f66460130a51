package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintWriter;

/**
 * A component of the circuit panel: a box named after its kind, with its input pins on the left
 * edge and its output pins on the right, on the panel's 15-pixel grid. A palette item stays in
 * its group's row (shown while the group is the current one) and gives a copy when it is dragged;
 * copies are placed, dragged and wired. getLevel gives the level of an output, as the kind computed
 * it in the last tick of the panel's thread (tick), or as a GeoComponent's element has it.
 * The inputs are read top down: a clocked flip-flop's clock is its second input (TFF: its only
 * one), JKFF takes J, C, K, DRFF D, C, R (reset), RSFF S, R, the Multiplexer a, b and the select.
 */
public class Hardware implements SelectableItem, MovableElement, CanvasElement {

	public String name;
	public int x, y;
	public Pin[] inputs, outputs;
	public boolean selected;
	public boolean palette;
	public boolean visible = true;
	public CircuitPanel panel;
	// the outputs' levels; the kind's state (a flip-flop's, the Clock's, a Switch's, a Counter's count,
	// the input a Delay saw last); the clock input's level in the last tick; an Oszi's input over
	// the last ticks, the newest in the lowest bit
	public int[] levels;
	public int state, lastClock;
	public long trace;

	public Hardware(String name, int in, int out) {
		this.name = name;
		// One level per output, all low at the start.
		levels = new int[out];
		inputs = new Pin[in];
		outputs = new Pin[out];
		for (int i = 0; i < in; i++)
			inputs[i] = new Pin(this, false);
		for (int i = 0; i < out; i++)
			outputs[i] = new Pin(this, true);
		// Places the pins at once, so they have positions before the first move.
		moveTo(0, 0);
	}

	/** Wide enough for the name, in whole grid steps. */
	public int getWidth() {
		// 7 px per character plus 20, rounded down to whole 15 px steps, at least 30 (an Oszi at
		// least 90). For "Counter": 7*7+20 = 69, which gives 60.
		return Math.max(name.equals("Oszi") ? 90 : 30, (name.length() * 7 + 20) / 15 * 15);
	}

	public int getHeight() {
		// One 15 px row per pin on the longer side, plus one: two inputs and one output give 45.
		return 15 * (Math.max(inputs.length, outputs.length) + 1);
	}

	/** Places the box's top left corner; the pins follow, the outputs centred against the inputs. */
	public void moveTo(int x, int y) {
		this.x = x;
		this.y = y;
		for (int i = 0; i < inputs.length; i++)
			inputs[i].setPosition(x, y + 15 * (i + 1));
		// Outputs move down by half the surplus of inputs, in whole rows. Three inputs and one
		// output give a shift of 15, so the output sits at y+30, beside the middle input.
		int shift = 15 * (Math.max(0, inputs.length - outputs.length) / 2);
		for (int i = 0; i < outputs.length; i++)
			outputs[i].setPosition(x + getWidth(), y + shift + 15 * (i + 1));
	}

	public int getLevel(Pin output) {
		for (int i = 0; i < outputs.length; i++)
			if (outputs[i] == output)
				return levels[i];
		// A pin that is not one of this box's outputs reads low.
		return 0;
	}

	/** A Lamp is lit (yellow) while its input is high, a Switch while it is on. */
	protected Color getFace() {
		// Every other kind stays grey.
		int lit = name.equals("Lamp") ? inputs[0].getLevel() : name.equals("Switch") ? state : 0;
		return lit == 1 ? Color.yellow : Color.lightGray;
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
		if (name.equals("Counter"))
			g.drawString(String.valueOf(state), x + 3, y + 25);
		// the Oszi's trace, the newest tick on the right, two pixels a tick
		for (int i = 0; name.equals("Oszi") && i < (getWidth() - 6) / 2; i++) {
			// Bit i is the input i ticks ago, drawn 10 px higher when high. Each step joins it to
			// the next older level.
			int px = x + getWidth() - 3 - 2 * i, py = y + 26 - 10 * (int) (trace >> i & 1);
			g.drawLine(px, py, px - 2, py);
			g.drawLine(px - 2, py, px - 2, y + 26 - 10 * (int) (trace >> i + 1 & 1));
		}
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
		// Hidden components cannot be picked.
		if (!visible)
			return null;
		// Pins are tried before the box, so a click on a pin picks the pin.
		for (int i = 0; i < inputs.length; i++)
			if (inputs[i].findAt(x, y) != null)
				return inputs[i];
		for (int i = 0; i < outputs.length; i++)
			if (outputs[i].findAt(x, y) != null)
				return outputs[i];
		return hitTest(x, y) ? this : null;
	}

	/**
	 * One tick of the panel's thread (CircuitPanel.updateComponents): the kind's outputs and state
	 * from the levels at its inputs and its state. The gates give their truth tables; the
	 * flip-flops keep their state, the clocked ones change it on the clock's rising edge; the Clock
	 * alternates; a Counter counts its input's rising edges; an Oszi keeps its input's trace; HA and
	 * VA give the sum and the carry; a Delay gives its input of the last tick, a Pulse the high of
	 * its click once; the Multiplexer its first or second input as the third selects. True when an
	 * output or the look changed, so the panel repaints.
	 */
	public boolean tick() {
		// Unused slots stay 0. A kind without inputs keeps and at 1 and or and sum at 0.
		int[] in = new int[3];
		int and = 1, or = 0, sum = 0;
		for (int i = 0; i < inputs.length; i++) {
			in[i] = inputs[i].getLevel();
			and &= in[i];
			or |= in[i];
			sum += in[i];
		}
		// The clock is input 1 when there are two or more inputs, else input 0. edge is true only
		// for a change from 0 to 1 since the last tick.
		int clock = in[inputs.length > 1 ? 1 : 0], old = state;
		boolean edge = clock > lastClock;
		lastClock = clock;
		// At most one state rule applies per tick. Clock flips every tick, a period of two ticks.
		// JKFF holds when J and K are both low, toggles when both are high, and otherwise takes J.
		// RSFF clears while R is high, else sets on S. A Pulse's state is cleared here after one
		// tick.
		if (name.equals("Clock") || name.equals("TFF") && edge)
			state = 1 - state;
		else if ((name.equals("DFF") || name.equals("DRFF")) && edge)
			state = in[0];
		else if (name.equals("JKFF") && edge)
			state = in[0] == in[2] ? state ^ in[0] : in[0];
		else if (name.equals("RSFF"))
			state = in[1] == 1 ? 0 : in[0] | state;
		else if (name.equals("Counter") && edge)
			state++;
		else if (name.equals("Delay"))
			state = in[0];
		else if (name.equals("Pulse"))
			state = 0;
		// The reset is applied after the clocked rule, so it wins over D.
		if (name.equals("DRFF") && in[2] == 1)
			state = 0;
		// The second output is 0 except for HA and VA. A Delay and a Pulse output their state from
		// before this tick. The Multiplexer passes in[0] or in[1] as in[2] is 0 or 1.
		int[] next = { state, 0 };
		if (name.equals("Delay") || name.equals("Pulse"))
			next[0] = old;
		else if (name.startsWith("And") || name.startsWith("Nand") || name.equals("Not"))
			next[0] = and;
		else if (name.startsWith("Or") || name.startsWith("Nor"))
			next[0] = or;
		else if (name.equals("Xor") || name.equals("HA") || name.equals("VA")) {
			// For VA inputs 1,1,1 the sum is 3: output 1, carry 1. Xor gives the parity of its
			// inputs.
			next[0] = sum & 1;
			next[1] = sum >> 1;
		} else if (name.equals("Multiplexer"))
			next[0] = in[in[2]];
		// Nand, Nor, Not, Nand3 and Nor3 invert
		if (name.startsWith("N"))
			next[0] = 1 - next[0];
		// Every kind shifts input 0 in each tick; the long keeps the last 64 ticks and older bits
		// fall off the top.
		trace = trace << 1 | in[0];
		// An Oszi always repaints, because its trace moves each tick.
		boolean changed = state != old || name.equals("Oszi");
		for (int i = 0; i < outputs.length; i++) {
			// Compared before overwriting, so a changed level is reported.
			changed |= levels[i] != next[i];
			levels[i] = next[i];
		}
		return changed;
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
		// One line per component: the name and the top-left corner; neither state nor wiring is
		// written.
		out.println(name + " " + x + " " + y);
	}

	public boolean hitTest(int x, int y) {
		// Edges count as inside, so a 30x30 box is hit over 31x31 pixels.
		return visible && x >= this.x && x <= this.x + getWidth() && y >= this.y && y <= this.y + getHeight();
	}

	/** A click: a Switch toggles, a Pulse is high in the next tick. */
	public void activate() {
		if (name.equals("Switch"))
			state = 1 - state;
		else if (name.equals("Pulse"))
			state = 1;
	}

	public boolean isDuplicable() {
		// Only palette items duplicate.
		return palette;
	}

	public MovableElement duplicate() {
		Hardware h = copy();
		// The copy joins the same panel at the original's place. Its palette flag is false, so it
		// is dragged itself and not duplicated again.
		h.panel = panel;
		h.moveTo(x, y);
		return h;
	}

	protected Hardware copy() {
		// Copies the kind and pin counts only; state, levels and trace start at 0.
		return new Hardware(name, inputs.length, outputs.length);
	}

	/** The box follows the mouse by the middle of its top edge. */
	public void dragTo(int x, int y) {
		// 15 px left of the pointer, the middle of the top edge of a 30 px box.
		moveTo(x - 15, y);
	}

	public void finishDrag() {
	}
}
