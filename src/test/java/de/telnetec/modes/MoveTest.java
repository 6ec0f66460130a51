package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.actions.SelectLines;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.Builder;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.EuclideanPort;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

import unnamed.Interaction;
import unnamed.Kernel;

public class MoveTest extends Builder {

	private EuclideanPort port = new EuclideanPort();
	private Move move = new Move();

	public MoveTest() {
		port.setBounds(0, 0, 400, 400);
		port.attachDocument(app);
		move.setApp(app);
		// Move becomes the current tool, the one the view's input handler sends mouse events to.
		app.tools.setTool(move);
	}

	private Point pixel(double x, double y) {
		Point p = new Point();
		port.worldToPixel(new Kernel(x, y, 1), p);
		return p;
	}

	private MouseEvent event(int id, Point p, int modifiers) {
		return new MouseEvent(port, id, 0, modifiers, p.x, p.y, 1, false);
	}

	/** Press, drag and release through Move's handlers, the world points as the view gives them. */
	private void drag(Point from, Point to) {
		port.updateDrawables(); // as the view's next paint does
		Kernel w = new Kernel();
		// One Kernel is refilled for each pixel. Drag and release both get the target point.
		port.screenToModel(from, w);
		move.mousePressed(event(MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_MASK), w, port);
		port.screenToModel(to, w);
		move.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, to, InputEvent.BUTTON1_MASK), w, port);
		move.mouseReleased(event(MouseEvent.MOUSE_RELEASED, to, InputEvent.BUTTON1_MASK), w, port);
	}

	/** l·(x,y,1) */
	private static double on(PGElement l, double x, double y) {
		// Only whether the value is 0 is tested, so the scale of l does not matter.
		Kernel v = new Kernel().assign(((PGFlat) l).vector).normalize();
		return v.xRe * x + v.yRe * y + v.zRe;
	}

	@Test
	public void dragsFreePointPointOnLineAndLineThroughPoint() {
		PGElement a = point(2, 2);
		PGElement b = point(6, 2);
		PGElement ab = join(a, b);
		// p starts at (4,2), halfway between a and b.
		PGElement p = add(new PointOnLine(), new PGElement[] { ab }, new Kernel(4, 2, 1));
		// t starts as x = 6, through b (6,2) and (6,6).
		PGElement t = add(new Through(), new PGElement[] { b }, new Kernel(6, 6, 1));

		// a to (2,6): the line through a and b and the point on it follow
		drag(pixel(2, 2), pixel(2, 6));
		assertEquals(2, xy(a).xRe, 1e-9);
		assertEquals(6, xy(a).yRe, 1e-9);
		assertEquals(0, on(ab, 2, 6), 1e-9);
		// p is not kept halfway, which would be (4,4). It goes to the foot of its old place (4,2)
		// on x + y = 8, that is (5,3).
		assertEquals(5, xy(p).xRe, 1e-9);
		assertEquals(3, xy(p).yRe, 1e-9);

		// p toward (8,8) stays on its line x+y=8, at the foot (4,4)
		Kernel from = xy(p);
		drag(pixel(from.xRe, from.yRe), pixel(8, 8));
		assertEquals(4, xy(p).xRe, 1e-9);
		assertEquals(4, xy(p).yRe, 1e-9);

		// the line through b, picked at (6,4), turns about b toward (8,4)
		drag(pixel(6, 4), pixel(8, 4));
		// t now runs through b and through (8,4), where the drag ended.
		assertEquals(0, on(t, 6, 2), 1e-9);
		assertEquals(0, on(t, 8, 4), 1e-9);
		assertEquals(6, xy(b).xRe, 1e-9);
	}

	/** The view's input handler sends its mouse events, with world points, to the current tool. */
	@Test
	public void viewSendsMouseToCurrentTool() {
		PGElement a = point(2, 2);
		port.updateDrawables();
		// The events carry only pixels; the view works out the world points itself.
		port.dispatchEvent(event(MouseEvent.MOUSE_PRESSED, pixel(2, 2), InputEvent.BUTTON1_MASK));
		port.dispatchEvent(event(MouseEvent.MOUSE_DRAGGED, pixel(4, 3), InputEvent.BUTTON1_MASK));
		port.dispatchEvent(event(MouseEvent.MOUSE_RELEASED, pixel(4, 3), InputEvent.BUTTON1_MASK));
		assertEquals(4, xy(a).xRe, 1e-9);
		assertEquals(3, xy(a).yRe, 1e-9);
	}

	/** Select: a click selects what is under the mouse; SelectLines then keeps only the lines. */
	@Test
	public void selectPicksAndTheFilterKeepsLines() {
		PGElement a = point(2, 2);
		PGElement b = point(6, 2);
		PGElement ab = join(a, b);
		Select select = new Select();
		select.setApp(app);
		port.updateDrawables();
		// handleClick is given the world point directly.
		select.handleClick(event(MouseEvent.MOUSE_CLICKED, pixel(2, 2), 0), new Kernel(2, 2, 1), port);
		assertTrue(a.isSelected());
		assertFalse(b.isSelected() || ab.isSelected());

		app.interaction = new Interaction();
		SelectLines lines = new SelectLines();
		lines.setApp(app);
		lines.perform(port);
		// The click did not select ab, so SelectLines selects the lines as well as dropping the
		// point.
		assertFalse(a.isSelected());
		assertTrue(ab.isSelected());
	}
}
