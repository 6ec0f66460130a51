package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.Builder;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.EuclideanPort;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

import unnamed.Kernel;
import unnamed.ModeLoader;
import unnamed.ToolController;

/**
 * The construction tools through their mouse handlers, the events as the view's input handler
 * sends them (press, release, and a click when the mouse stayed).
 */
public class ToolsTest extends Builder {

	private EuclideanPort port = new EuclideanPort();

	public ToolsTest() {
		port.setBounds(0, 0, 400, 400);
		port.attachDocument(app);
	}

	private ToolController tool(String spec) throws Exception {
		ToolController t = (ToolController) ModeLoader.create(spec, app);
		app.tools.setTool(t);
		t.activate();
		return t;
	}

	private void click(ToolController t, double x, double y) {
		Point p = new Point();
		port.worldToPixel(new Kernel(x, y, 1), p);
		Kernel w = new Kernel();
		port.screenToModel(p, w);
		port.updateDrawables(); // as the view's next paint does
		t.mousePressed(event(MouseEvent.MOUSE_PRESSED, p), w, port);
		t.mouseReleased(event(MouseEvent.MOUSE_RELEASED, p), w, port);
		t.handleClick(event(MouseEvent.MOUSE_CLICKED, p), w, port);
	}

	private MouseEvent event(int id, Point p) {
		return new MouseEvent(port, id, 0, InputEvent.BUTTON1_MASK, p.x, p.y, 1, false);
	}

	/** Define(Mid): two clicked points give their midpoint, one undo step, and the status. */
	@Test
	public void defineBuildsTheAlgorithmOfItsArgument() throws Exception {
		point(2, 2);
		point(6, 4);
		ToolController t = tool("Define(de.telnetec.algorithms.Mid)");
		assertEquals("Select two points; the midpoint is added.", app.status.value);
		click(t, 2, 2);
		assertEquals("Select the second point.", app.status.value);
		click(t, 6, 4);
		PGElement m = (PGElement) program.elements.lastElement();
		assertEquals(3, program.elements.size());
		assertTrue(m.algorithm instanceof Mid);
		assertEquals(4, xy(m).xRe, 1e-9);
		assertEquals(3, xy(m).yRe, 1e-9);
		assertEquals(1, app.undoManager.edits.size());
	}
}
