package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.algorithms.LogicButton;
import de.telnetec.modes.Select;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.Test;

import unnamed.App;
import unnamed.CircuitPanel;
import unnamed.GeoComponent;
import unnamed.Hardware;
import unnamed.Labelable;
import unnamed.ModeLoader;
import unnamed.ShowWindowAction;

/**
 * The document's window of examples/circuit.html: the circuit panel with the construction's
 * logic buttons, wired with the mouse, following the construction; its toolbar. Needs a display.
 */
public class CircuitWindowTest {

	/** A mouse event of the panel's handler at (x,y). */
	static void mouse(CircuitPanel panel, int id, int x, int y) {
		// The handler is called directly rather than through the event queue, so it runs at once
		// on the test's thread. There are no modifiers, one click, and no popup.
		MouseEvent e = new MouseEvent(panel, id, 0, 0, x, y, 1, false);
		// Every id other than press or drag is handled as a release.
		if (id == MouseEvent.MOUSE_PRESSED)
			panel.mouseInput.mousePressed(e);
		else if (id == MouseEvent.MOUSE_DRAGGED)
			panel.mouseInput.mouseDragged(e);
		else
			panel.mouseInput.mouseReleased(e);
	}

	static void click(CircuitPanel panel, int x, int y) {
		mouse(panel, MouseEvent.MOUSE_PRESSED, x, y);
		mouse(panel, MouseEvent.MOUSE_RELEASED, x, y);
	}

	/** Drags the palette item at (x,y) of the tab at tabX to (toX,toY); returns the copy. */
	static Hardware place(CircuitPanel panel, int tabX, int x, int y, int toX, int toY) {
		// A click at the top row, y 8, opens the palette tab before the item is pressed.
		click(panel, tabX, 8);
		mouse(panel, MouseEvent.MOUSE_PRESSED, x, y);
		mouse(panel, MouseEvent.MOUSE_DRAGGED, (x + toX) / 2, (y + toY) / 2);
		mouse(panel, MouseEvent.MOUSE_DRAGGED, toX, toY);
		mouse(panel, MouseEvent.MOUSE_RELEASED, toX, toY);
		// The copy is read back as the panel's last component, so the drop must append it.
		return (Hardware) panel.components.lastElement();
	}

	@Test
	public void theButtonsArePlacedWiredAndFollowTheConstruction() throws Exception {
		Object host = AppletStartTest.open("circuit.html");
		CindyApplet applet = AppletStartTest.applet(host);
		App app = applet.kernel;
		ShowWindowAction show = (ShowWindowAction) ModeLoader.create("ShowWindowAction", app);
		show.perform(applet.view);
		try {
			assertTrue(show.frame.isShowing());
			CircuitPanel panel = app.panel;
			Vector buttons = panel.geometryGroup.items;
			assertEquals(2, buttons.size());
			assertEquals("Lamp", ((GeoComponent) buttons.elementAt(0)).name);

			// a copy of the Lamp button and an And gate, the button's output wired to the gate
			Hardware lamp = place(panel, 400, 30, 45, 150, 210);
			Hardware and = place(panel, 10, 30, 45, 315, 240);
			click(panel, lamp.outputs[0].x, lamp.outputs[0].y);
			click(panel, and.inputs[0].x, and.inputs[0].y);
			assertSame(lamp.outputs[0], and.inputs[0].getPort());
			// The wire carries 0 while the construction's button is not pressed.
			assertEquals(0, and.inputs[0].level);

			// the button pressed in the construction: the wire carries its level
			LogicButton button = (LogicButton) app.construction.findElement("L").algorithm;
			button.toggleState();
			// The toggled button is passed to updateLabelable, and the wire's level then follows
			// it.
			app.updateLabelable((Labelable) button);
			assertEquals(1, and.inputs[0].level);

			// the toolbar's Select button makes Select the tool
			Component[] items = app.appPanel.bar.getComponents();
			// The second item of the toolbar is the Select button.
			Component select = items[1];
			select.dispatchEvent(new MouseEvent(select, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			assertTrue(app.tools.tool instanceof Select);
		} finally {
			// The window and applet are released even when an assertion fails.
			show.frame.dispose();
			applet.destroy();
		}
	}
}
