package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.Arc;
import de.telnetec.algorithms.Compass;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.LocusConic;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.Poly;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLogic;
import de.telnetec.geometry.PGText;
import de.telnetec.math.Complex;
import de.telnetec.ports.AppletStartTest;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.SphericalPort;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.Test;

import unnamed.Action;
import unnamed.AnimationWindow;
import unnamed.App;
import unnamed.ArcHint;
import unnamed.GlyphElement;
import unnamed.Kernel;
import unnamed.ToolController;
import unnamed.UndoHistory;

/**
 * The construction tools of the page examples/tools.html, each made the tool by its button in the
 * controls and used with the mouse in the view, the events sent to the view as the mouse does
 * (press, drags, release; a release where the press was is also a click). Needs a display
 * (xvfb-run).
 */
public class ToolsTest {

	// the buttons of the page's mode list
	private static final int MIDPOINT = 2, REFLECT = 3, COMPASS = 4, ANGLE = 5, ANGLE_MARK = 6,
			BISECTOR = 7, ARC = 8, AREA = 9, DISTANCE = 10, LOCUS = 11, POLYGON = 12, BLOCKER = 13,
			ANIMATION = 14, LINE = 15, LINE_THROUGH = 16;

	private App app;
	private EuclideanPort view;
	private Container controls;

	public ToolsTest() throws Exception {
		// a page of its own for each test: the applets load the file into a new document
		App.kernels.remove("tools");
		// open returns with the page's window disposed and its applets still running.
		Object host = AppletStartTest.open("tools.html");
		Vector applets = (Vector) host.getClass().getField("applets").get(host);
		// Applet 0 holds the construction and its view, applet 1 the tool buttons. Both work on
		// one App.
		app = ((CindyApplet) applets.elementAt(0)).kernel;
		view = (EuclideanPort) ((CindyApplet) applets.elementAt(0)).view;
		controls = (Container) ((CindyApplet) applets.elementAt(1)).getComponent(0);
	}

	private ToolController tool(int button) {
		Component b = controls.getComponent(button);
		// A click dispatched straight to the button makes its tool current; the tool is read back
		// from app.tools.
		b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		return (ToolController) app.tools.tool;
	}

	private void send(int id, double x, double y) {
		Point p = new Point();
		// The world point goes through the view's own mapping, rounded to whole pixels, so the
		// view maps it back close to (x,y).
		view.worldToPixel(new Kernel(x, y, 1), p);
		view.dispatchEvent(new MouseEvent(view, id, 0, InputEvent.BUTTON1_MASK, p.x, p.y, 1, false));
	}

	private void click(double x, double y) {
		view.updateDrawables(); // as the view's next paint does
		send(MouseEvent.MOUSE_PRESSED, x, y);
		send(MouseEvent.MOUSE_RELEASED, x, y);
	}

	private void drag(double x1, double y1, double x2, double y2) {
		view.updateDrawables();
		send(MouseEvent.MOUSE_PRESSED, x1, y1);
		// The midway drag means the tool sees motion before the end point.
		send(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2);
		send(MouseEvent.MOUSE_DRAGGED, x2, y2);
		send(MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	private int size() {
		return app.construction.elements.size();
	}

	/** The element added n-th from the end (0 the last). */
	private PGElement added(int n) {
		return (PGElement) app.construction.elements.elementAt(size() - 1 - n);
	}

	private PGElement find(String label) {
		return app.construction.findElement(label);
	}

	private static Kernel xy(PGElement p) {
		return new Kernel().assign(((PGFlat) p).vector).dehomogenize();
	}

	private static void assertAt(double x, double y, PGElement p) {
		assertEquals(x, xy(p).xRe, 1e-9);
		assertEquals(y, xy(p).yRe, 1e-9);
	}

	/** l·(x,y,1) for the normalized line l: 0 when (x,y) lies on it. */
	private static double on(PGElement l, double x, double y) {
		Kernel v = new Kernel().assign(((PGFlat) l).vector);
		double n = Math.sqrt(v.xRe * v.xRe + v.yRe * v.yRe);
		// Dividing by the normal's length turns the value into a distance, so the 1e-9 tolerance
		// means the same for every line.
		return (v.xRe * x + v.yRe * y + v.zRe) / n;
	}

	/** The conic's value at (x,y) over its value at (cx,cy): 0 when (x,y) lies on it. */
	private static double on(PGConic c, double x, double y, double cx, double cy) {
		// Dividing by the value at (cx,cy) cancels the conic's arbitrary scale. (cx,cy) must lie
		// off the conic, or the quotient has no meaning.
		return new Complex().dot(c.conicData, new Kernel(x, y, 1)).real
				/ new Complex().dot(c.conicData, new Kernel(cx, cy, 1)).real;
	}

	private static double value(PGElement glyph) {
		return ((GlyphElement) glyph).value.real;
	}

	@Test
	public void pointToolsBuildMidpointReflectionCircleArcDistancePolygonAndArea() throws Exception {
		int n = size();
		tool(MIDPOINT);
		click(-8, 3);
		click(-2, 3);
		assertTrue(added(0).algorithm instanceof Mid);
		assertAt(-5, 3, added(0));

		// P reflected in the line a (y = 3)
		tool(REFLECT);
		click(0, 3);
		click(-4, 5);
		// The reflection is built as the other meet of a circle and a line.
		assertTrue(added(0).algorithm instanceof OtherIntersectionCL);
		assertAt(-4, 1, added(0));
		// the mirror stays: one click reflects the next point, G (its foot on a is A, already there)
		click(-8, -5);
		assertAt(-8, 11, added(0));

		// radius |GH|, centre B
		tool(COMPASS);
		// |GH| = √(2² + 2²) = √8. (0,5) is also √8 from the centre B (-2,3), so it lies on the
		// circle. The value is scaled against B.
		click(-8, -5);
		click(-6, -7);
		click(-2, 3);
		PGConic circle = (PGConic) added(0);
		assertTrue(circle.algorithm instanceof Compass);
		assertEquals(0, on(circle, 0, 5, -2, 3), 1e-9);

		tool(ARC);
		click(-8, -5);
		click(-6, -7);
		click(-2, -5);
		assertTrue(added(0).algorithm instanceof Arc);

		// the measure of |JK|: a hidden midpoint, the distance, its text
		tool(DISTANCE);
		// From J (-1,-1) to K (1,-4): √(4 + 9) = √13. Three elements are added: a hidden midpoint,
		// the distance, and its text last.
		drag(-1, -1, 1, -4);
		assertEquals(Math.sqrt(13), value(added(1)), 1e-9);
		assertTrue(added(0) instanceof PGText);
		assertFalse(added(2).getAppearance().visible);

		tool(POLYGON);
		click(-8, -5);
		click(-6, -7);
		click(-2, -5);
		// Clicking the first vertex again closes the polygon.
		click(-8, -5);
		assertTrue(added(0).algorithm instanceof Poly);

		// the area of the circle k about M through N, radius 3
		tool(AREA);
		click(5, 4);
		assertEquals(9 * Math.PI, value(added(1)), 1e-9);
		// Sixteen elements in all, counting the hidden helpers the tools add.
		assertEquals(n + 16, size());
	}

	@Test
	public void lineToolsBuildAngleMarkAndBisector() throws Exception {
		// a is y = 3, b runs from A (-8,3) to C (-6,-2): 68.2 degrees between them
		double angle = Math.atan2(5, 2);
		tool(ANGLE);
		click(-4, 3);
		// Moving over b before the click shows the angle's arc first, as a mouse brings it there.
		send(MouseEvent.MOUSE_MOVED, -7, 0.5);
		click(-7, 0.5);
		assertTrue(added(1).algorithm instanceof Angle);
		assertEquals(angle, value(added(1)), 1e-9);
		// The text gives the angle in degrees with two decimals.
		assertTrue(((PGText) added(0)).text.indexOf("68.20") >= 0);

		tool(ANGLE_MARK);
		click(-8, -5);
		click(-2, -5);
		click(-1, -1);
		assertEquals("AngleMark", added(0).algorithm.getClass().getSimpleName());

		// a stray click on K first; a drag from a onto b shows the angle to bisect, a click on b
		// builds: the vertex is the lines' meet, not K
		tool(BISECTOR);
		click(1, -4);
		drag(-4, 3, -7, 0.5);
		click(-7, 0.5);
		PGElement bisector = added(0);
		assertTrue(bisector.algorithm instanceof AngularBisector);
		assertEquals(0, on(bisector, -8, 3), 1e-9);
		// a runs along +x and b goes down at 68.2°, so the bisector leaves A at half that angle
		// below the x direction.
		assertEquals(0, on(bisector, -8 + Math.cos(angle / 2), 3 - Math.sin(angle / 2)), 1e-9);
	}

	@Test
	public void locusAnimationAndBlocker() throws Exception {
		// D runs on k, F is the midpoint of D and E: its locus is the circle about (7,-2), radius 1.5
		tool(LOCUS);
		// D's start is kept, because the animation below moves it.
		Kernel d = xy(find("D"));
		click(d.xRe, d.yRe);
		// The second click is on F at (7,-3.5).
		click(7, -3.5);
		PGConic locus = (PGConic) added(0);
		assertTrue(locus.algorithm instanceof LocusConic);
		// (8.5,-2) is 1.5 to the right of the centre (7,-2); the value is scaled against that
		// centre.
		assertEquals(0, on(locus, 8.5, -2, 7, -2), 1e-6);

		// clicking D sets it running round k
		tool(ANIMATION);
		click(d.xRe, d.yRe);
		AnimationMode mode = (AnimationMode) app.tools.tool;
		assertNotNull(mode.getAnimation());
		// The animation gets time to move D; the check needs only that D has left its start.
		Thread.sleep(300);
		assertTrue(xy(find("D")).xRe != d.xRe || xy(find("D")).yRe != d.yRe);
		Frame[] frames = Frame.getFrames();
		// Each animation window is stopped before the next tool is used.
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof AnimationWindow)
				((AnimationWindow) frames[i]).stop();

		// the button L blocks P
		tool(BLOCKER);
		view.paint(new BufferedImage(640, 420, BufferedImage.TYPE_INT_RGB).getGraphics());
		click(2.5, 4.6);
		click(-4, 5);
		PGLogic button = (PGLogic) find("L");
		// The button and P are linked both ways: P's influencer and the button's blockers.
		assertTrue(find("P").influencer == button && button.blockers.contains(find("P")));
		// a second click releases it
		click(-4, 5);
		assertTrue(find("P").influencer == null && button.blockers.isEmpty());
	}

	@Test
	public void multiAddJoinsTheEndsOfADragAndSemiMultiAddTurnsALineAboutAPoint() throws Exception {
		int n = size();
		// before the press the view shows the point under the mouse, without selecting it
		tool(LINE);
		view.updateDrawables();
		Action p = null;
		for (int i = 0; i < view.elements.size(); i++)
			if (((Action) view.elements.elementAt(i)).element == find("P"))
				p = (Action) view.elements.elementAt(i);
		send(MouseEvent.MOUSE_MOVED, -4, 5);
		// The point under the mouse is highlighted, not selected.
		assertTrue(p.isHighlighted() && !find("P").isSelected());
		send(MouseEvent.MOUSE_MOVED, 6, 6);
		assertFalse(p.isHighlighted());

		// from nothing to nothing: two new points and their line
		drag(6, 6, 9, 7);
		assertTrue(added(0).algorithm instanceof Join);
		// The start point is added first, then the end point, then the line.
		assertAt(6, 6, added(2));
		assertAt(9, 7, added(1));
		// from A to P: only the line
		drag(-8, 3, -4, 5);
		assertEquals(0, on(added(0), -4, 5), 1e-9);
		// Three elements come from the first drag and only the line from the second.
		assertEquals(n + 4, size());

		// from J to nothing: the line through J toward the mouse
		tool(LINE_THROUGH);
		drag(-1, -1, 3, 0);
		assertTrue(added(0).algorithm instanceof Through);
		assertEquals(0, on(added(0), -1, -1), 1e-9);
		assertEquals(0, on(added(0), 3, 0), 1e-9);
		// Only the line through J is added; no point is made where the drag ends.
		assertEquals(n + 5, size());
	}

	/** A click on an element of the wrong kind builds nothing and says what is wanted. */
	@Test
	public void wrongKindsBuildNothing() throws Exception {
		int n = size();
		tool(ANGLE);
		// The angle tool wants lines, and B and P are points.
		click(-2, 3);
		click(-4, 5);
		tool(AREA);
		// (-5,3) lies on the line a, and the area tool wants a conic.
		click(-5, 3);
		tool(COMPASS);
		click(-5, 3);
		assertEquals(n, size());
		tool(LOCUS);
		click(7, -3.5);
		assertEquals("This point cannot move; select a free point.", app.status.value);
		// Failed attempts leave no undo step.
		assertEquals(0, app.undoManager.edits.size());
	}

	/**
	 * The angle tools show their arc while the mouse is over the second line; helpers of an angle
	 * mark on two lines and of a reflection stay hidden (not drawn); a MultiAdd preview that ends
	 * in a click is dropped.
	 */
	@Test
	public void previewsAndHiddenHelpers() throws Exception {
		// the angle mark on the lines a and b: its two helper points on the lines (line width 0)
		// leave no dots
		tool(ANGLE_MARK);
		click(-4, 3);
		send(MouseEvent.MOUSE_MOVED, -7, 0.5);
		click(-7, 0.5);
		view.updateDrawables();
		int helpers = 0;
		for (int i = 0; i < view.elements.size(); i++) {
			Action d = (Action) view.elements.elementAt(i);
			if (d.element.algorithm instanceof IntersectionConicLine) {
				helpers++;
				assertFalse(d.isVisible());
			}
		}
		// Exactly two helpers, one on each line, and both hidden.
		assertEquals(2, helpers);

		tool(ANGLE);
		click(-4, 3);
		send(MouseEvent.MOUSE_MOVED, -7, 0.5);
		assertTrue(view.hints.elementAt(0) instanceof ArcHint);
		click(-7, 0.5);
		// The hint is cleared once the angle is built.
		assertEquals(0, view.hints.size());

		int n = size();
		tool(REFLECT);
		click(-5, 3);
		click(-4, 5);
		view.updateDrawables();
		assertEquals(n + 4, size());
		// The view holds a drawable for all but three of the reflection's four new elements.
		assertEquals(view.elements.size() + 3, size());

		tool(LINE);
		click(6, 6);
		// A click with the line tool, without a drag, adds nothing.
		assertEquals(n + 4, size());
	}

	/**
	 * The measure tool in a view of the sphere, which has no rubber band, follows a drag and builds
	 * nothing; Escape drops the number the compass took from a measure's text, so the next point
	 * starts a compass of two points.
	 */
	@Test
	public void theMeasureDragsInASphereViewAndEscapeDropsTheCompassNumber() throws Exception {
		int n = size();
		tool(DISTANCE);
		// A sphere view on the same App. The measure tool is current, but this view has no rubber
		// band.
		SphericalPort sphere = new SphericalPort();
		sphere.setBounds(0, 0, 400, 400);
		sphere.attachDocument(app);
		sphere.updateDrawables();
		Point p = new Point();
		sphere.worldToPixel(((PGFlat) find("J")).vector, p);
		int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED };
		for (int i = 0; i < ids.length; i++)
			sphere.dispatchEvent(new MouseEvent(sphere, ids[i], 0, InputEvent.BUTTON1_MASK, p.x + 30 * i, p.y, 1, false));
		assertEquals(n, size());

		// A measure in the Euclidean view, whose text the compass then takes a number from.
		drag(-1, -1, 1, -4);
		n = size();
		tool(COMPASS);
		view.paint(new BufferedImage(640, 420, BufferedImage.TYPE_INT_RGB).getGraphics());
		// The click lands on that measure's text. With the number taken, the compass asks for a
		// centre.
		click(0.8, -2.6);
		assertEquals("Select the centre of the circle.", app.status.value);
		view.getKeyListeners()[0].keyReleased(new KeyEvent(view, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		click(-8, -5);
		// After Escape, the click on G starts a compass of two points and builds nothing yet.
		assertEquals(n, size());
		assertFalse(added(1).isSelected());
	}

	/** Each finished construction is one undo step, which holds the elements after it. */
	@Test
	public void eachConstructionIsOneUndoStep() throws Exception {
		UndoHistory undo = app.undoManager;
		tool(MIDPOINT);
		click(-8, 3);
		// A step is made only when the construction is finished, not at its first click.
		assertEquals(0, undo.edits.size());
		click(-2, 3);
		assertEquals(1, undo.edits.size());
		tool(COMPASS);
		click(-8, -5);
		click(-6, -7);
		click(-2, 3);
		assertEquals(2, undo.edits.size());
		Vector step = ((UndoHistory) undo.edits.lastElement()).edits;
		// The last step holds every element of the construction and ends with the circle just
		// built.
		assertEquals(size(), step.size());
		assertTrue(step.lastElement() == added(0));
	}
}
