package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import unnamed.App;
import unnamed.CircuitPanel;
import unnamed.Endpoint;
import unnamed.Hardware;

import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * The wiring rule of the circuit panel: a wire chain ends on a point only when that point is not
 * driven yet or the chain carries no pin, so two driven nets are never joined.
 */
public class CircuitPanelTest {

	private CircuitPanel panel = new CircuitPanel();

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
		CircuitWindowTest.click(panel, 240, 165);
		click(two.outputs[0]);
		assertNotSame(two.outputs[0], panel.lastWire.end);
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
}
