package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import unnamed.App;
import unnamed.CircuitPanel;
import unnamed.Endpoint;
import unnamed.Hardware;
import unnamed.Wire;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * The wiring rule of the circuit panel: a wire chain ends on a point only when that point is not
 * driven yet or the chain carries no pin, so two driven nets are never joined. The components
 * compute on the panel's thread from the levels their wires bring.
 */
public class CircuitPanelTest {

	/**
	 * A fresh panel per test: JUnit makes a new instance for each test method, so components and
	 * wires never carry over.
	 */
	private CircuitPanel panel = new CircuitPanel();

	/**
	 * Puts a component on the panel directly, without the palette drag of CircuitWindowTest.place.
	 * The panel is set before the move, and the component is appended to the panel's components.
	 */
	private Hardware add(String name, int in, int out, int x, int y) {
		Hardware h = new Hardware(name, in, out);
		h.panel = panel;
		h.moveTo(x, y);
		panel.components.addElement(h);
		return h;
	}

	private void click(Endpoint p) {
		CircuitWindowTest.click(panel, p.x, p.y);
	}

	/** Clicks a Switch into the given state. */
	private void set(Hardware h, int state) {
		// A click toggles the Switch, so clicking when the state already matches would flip it the
		// wrong way.
		if (h.state != state)
			CircuitWindowTest.click(panel, h.x + 10, h.y + 8);
	}

	/** Waits until a whole tick of the panel's thread has run. */
	private void tick() throws InterruptedException {
		// Two frames, not one: the first counted frame may belong to a tick already under way when
		// the switches were set.
		int frame = panel.frameCount;
		while (panel.frameCount < frame + 2)
			Thread.sleep(10);
	}

	@Test
	public void aChainJoinsADrivenNetOnlyToAnUndrivenPoint() {
		panel.setDocument(new App());
		panel.createGroups();
		Hardware one = add("Switch", 0, 1, 120, 150);
		Hardware two = add("Switch", 0, 1, 120, 240);
		Hardware lamp = add("Lamp", 1, 0, 300, 150);
		Hardware other = add("Lamp", 1, 0, 300, 240);

		// output to output: the click on the second output is refused, Escape drops the chain
		click(one.outputs[0]);
		// A click on empty space adds a bend to the chain, so Escape has to drop a node as well as
		// the wire.
		CircuitWindowTest.click(panel, 240, 165);
		click(two.outputs[0]);
		assertNotSame(two.outputs[0], panel.lastWire.end);
		// The refused output keeps its own pin and is not pulled into the first switch's net.
		assertSame(two.outputs[0], two.outputs[0].getPort());
		panel.mouseInput.keyReleased(new KeyEvent(panel, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		assertEquals(0, panel.wires.size());
		assertEquals(0, panel.nodes.size());

		// output to input: the input takes the output's pin
		click(one.outputs[0]);
		click(lamp.inputs[0]);
		assertSame(lamp.inputs[0], panel.lastWire.end);
		assertSame(one.outputs[0], lamp.inputs[0].getPort());

		// from an undriven input: the chain ends on the second output, whose pin the net takes
		click(other.inputs[0]);
		click(two.outputs[0]);
		assertEquals(2, panel.wires.size());
		assertSame(two.outputs[0], other.inputs[0].getPort());
	}

	/** A chain from a lamp's input back to it is a loop: resetting its net ends, with its three wires. */
	@Test(timeout = 10000)
	public void resettingALoopOfWiresEnds() {
		panel.setDocument(new App());
		panel.createGroups();
		Hardware lamp = add("Lamp", 1, 0, 300, 150);
		click(lamp.inputs[0]);
		CircuitWindowTest.click(panel, 240, 165);
		CircuitWindowTest.click(panel, 240, 210);
		click(lamp.inputs[0]);
		panel.updateWires();
		panel.resetNet((Wire) panel.wires.elementAt(0));
		// Three wires: input to the first bend, bend to bend, and the second bend back to the same
		// input.
		assertEquals(3, panel.pathWires.size());
	}

	/** A component dragged away and back to the cell of the press is let go: a click then starts a wire. */
	@Test
	public void aDragBackToThePressCellLetsGo() {
		panel.setDocument(new App());
		panel.createGroups();
		Hardware lamp = add("Lamp", 1, 0, 150, 150);
		// The press falls inside the lamp at (150,150). The drag away and back ends in the press
		// cell, and the release is there too.
		CircuitWindowTest.mouse(panel, MouseEvent.MOUSE_PRESSED, 160, 158);
		CircuitWindowTest.mouse(panel, MouseEvent.MOUSE_DRAGGED, 220, 200);
		CircuitWindowTest.mouse(panel, MouseEvent.MOUSE_DRAGGED, 160, 158);
		CircuitWindowTest.mouse(panel, MouseEvent.MOUSE_RELEASED, 160, 158);
		click(lamp.inputs[0]);
		assertEquals(1, panel.wires.size());
	}

	@Test
	public void theGatesGiveTheirTruthTables() throws Exception {
		panel.setDocument(new App());
		panel.createGroups();
		Hardware[] in = new Hardware[3];
		for (int i = 0; i < 3; i++)
			in[i] = add("Switch", 0, 1, 30, 120 + 60 * i);
		String[] names = { "And", "Nand", "Or", "Nor", "Xor", "Not", "And3", "Nand3", "Or3", "Nor3", "VA" };
		Hardware[] gates = new Hardware[names.length];
		for (int g = 0; g < names.length; g++) {
			// Input count by index: Not (5) takes one, 0 to 4 take two, 6 and up take three. VA
			// (10) has two outputs. Gates sit in rows of four, 90 px apart and 75 px down per row.
			int n = g == 5 ? 1 : g < 5 ? 2 : 3;
			gates[g] = add(names[g], n, g == 10 ? 2 : 1, 150 + 90 * (g % 4), 120 + 75 * (g / 4));
			for (int i = 0; i < n; i++) {
				click(in[i].outputs[0]);
				click(gates[g].inputs[i]);
			}
		}
		for (int row = 0; row < 8; row++) {
			// The three bits of row are the switch levels. Row 5 (binary 101) gives a=1, b=0, c=1,
			// so all eight combinations are run.
			int a = row & 1, b = row >> 1 & 1, c = row >> 2;
			set(in[0], a);
			set(in[1], b);
			set(in[2], c);
			tick();
			int[] expected = { a & b, 1 - (a & b), a | b, 1 - (a | b), a ^ b, 1 - a, a & b & c, 1 - (a & b & c),
					a | b | c, 1 - (a | b | c), a ^ b ^ c };
			for (int g = 0; g < names.length; g++)
				assertEquals(names[g] + " " + a + b + c, expected[g], gates[g].outputs[0].getLevel());
			// The VA's output 1 is the carry. For 1+1+0 it is 2/2 = 1, for 1+0+0 it is 0. Its
			// output 0 is checked above as a ^ b ^ c.
			assertEquals("VA carry " + a + b + c, (a + b + c) / 2, gates[10].outputs[1].getLevel());
		}
	}

	@Test
	public void aFlipFlopTakesItsInputOnTheClocksRisingEdge() throws Exception {
		panel.setDocument(new App());
		panel.createGroups();
		Hardware d = add("Switch", 0, 1, 30, 120);
		Hardware clock = add("Switch", 0, 1, 30, 180);
		Hardware dff = add("DFF", 2, 1, 150, 120);
		Hardware lamp = add("Lamp", 1, 0, 300, 120);
		click(d.outputs[0]);
		click(dff.inputs[0]);
		click(clock.outputs[0]);
		click(dff.inputs[1]);
		click(dff.outputs[0]);
		click(lamp.inputs[0]);

		// the lamp's wire shows the state: taken only on the clock's rising edge
		int[][] steps = { { 1, 0, 0 }, { 1, 1, 1 }, { 0, 1, 1 }, { 0, 0, 1 }, { 0, 1, 0 } };
		for (int i = 0; i < steps.length; i++) {
			set(d, steps[i][0]);
			set(clock, steps[i][1]);
			tick();
			assertEquals("step " + i, steps[i][2], lamp.inputs[0].level);
		}
	}
}
