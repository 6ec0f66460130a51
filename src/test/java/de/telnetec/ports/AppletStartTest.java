package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLogic;
import de.telnetec.geometry.PGPoint;

import java.awt.EventQueue;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import org.junit.Test;

import unnamed.AngleLabel;
import unnamed.ArcMarkedConic;
import unnamed.ButtonPainter;
import unnamed.DotLabel;
import unnamed.FilledArcMark;
import unnamed.FilledPolygon;
import unnamed.LabelElement;
import unnamed.MarkedSegment;
import unnamed.Action;
import unnamed.HyperbolicConic;
import unnamed.HyperbolicLine;
import unnamed.HyperbolicPoint;
import unnamed.HyperbolicPolygon;
import unnamed.Kernel;
import unnamed.NullRenderer;
import unnamed.PlotLocus;
import unnamed.PolygonElement;

/**
 * Starts the applet of an example page through the example host (examples/AppletHost, a class
 * of the default package, hence the reflection). Needs a display (xvfb-run).
 */
public class AppletStartTest {

	/** The host with the page (under examples/) open and its applets started, not yet shown. */
	public static Object host(String page) throws Exception {
		// A class in the default package cannot be imported from a named package, so AppletHost is
		// reached by name.
		Object host = Class.forName("AppletHost").getDeclaredConstructor().newInstance();
		host.getClass().getMethod("open", java.net.URL.class).invoke(host,
				new File(page.indexOf('/') < 0 ? "examples/" + page : page).toURI().toURL());
		return host;
	}

	/** The first applet the host started from the page. */
	public static CindyApplet applet(Object host) throws Exception {
		return (CindyApplet) ((Vector) host.getClass().getField("applets").get(host)).elementAt(0);
	}

	/** Opens the page in the host; its window is disposed, its applets run on. */
	public static Object open(String page) throws Exception {
		Object host = host(page);
		Frame frame = (Frame) host.getClass().getField("frame").get(host);
		frame.setVisible(true);
		// The empty task returns only after the events queued before it, those of showing the
		// frame, have run.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		frame.dispose();
		return host;
	}

	@Test
	public void theViewShowsEveryElementOfThePage() throws Exception {
		Object host = open("euclidean.html");
		CindyApplet applet = applet(host);
		EuclideanPort view = (EuclideanPort) applet.view;
		// This page turns mesh and axes on and snap off.
		assertTrue(view.mesh.value && view.axes.value && !view.snap.value);
		assertEquals(30.0, view.scale, 0);
		assertEquals(new java.awt.Point(260, 220), view.origin);
		// the 24 elements of examples/euclidean.cdy
		assertEquals(24, applet.kernel.construction.elements.size());
		// One drawable per element, and none of them a NullRenderer.
		assertEquals(applet.kernel.construction.elements.size(), view.elements.size());
		for (int i = 0; i < view.elements.size(); i++)
			assertFalse(view.elements.elementAt(i) instanceof NullRenderer);
	}

	/** The row of the element labelled label in the text view. */
	private static LabelElement row(TextPort view, String label) {
		for (int i = 0; i < view.elements.size(); i++) {
			LabelElement row = (LabelElement) view.elements.elementAt(i);
			if (label.equals(row.element.getLabel()))
				return row;
		}
		// null when no row has the label; the callers then fail on the dereference.
		return null;
	}

	/** A page that leaves out snap, mesh and axes has them off and reads its scale and origin. */
	@Test
	public void aPageWithoutSnapMeshAndAxesReadsTheRest() throws Exception {
		EuclideanPort view = (EuclideanPort) applet(open("src/test/resources/plain.html")).view;
		assertFalse(view.snap.value || view.mesh.value || view.axes.value);
		assertEquals(30.0, view.scale, 0);
		assertEquals(new java.awt.Point(100, 80), view.origin);
	}

	/** A mouse event of the left button at (x,y), handed to the view's listeners. */
	public static void mouse(EuclideanPort view, int id, int x, int y) {
		view.dispatchEvent(new MouseEvent(view, id, 0, InputEvent.BUTTON1_MASK, x, y, 1, false));
	}

	@Test
	public void theTextViewListsEveryElementAndFollowsADragInTheEuclideanView() throws Exception {
		Object host = open("text.html");
		Vector applets = (Vector) host.getClass().getField("applets").get(host);
		TextPort text = (TextPort) ((CindyApplet) applets.elementAt(0)).view;
		EuclideanPort euclidean = (EuclideanPort) ((CindyApplet) applets.elementAt(1)).view;
		Graphics g = new BufferedImage(600, 425, BufferedImage.TYPE_INT_RGB).getGraphics();
		// The assertions read rows as the text view's paint leaves them.
		text.paint(g);
		// the two applets share one kernel; every element has its row, with the symbol of its kind
		assertTrue(text.document == euclidean.document);
		assertEquals(24, text.elements.size());
		String[] labels = { "A", "a", "b", "k", "e", "r", "w", "P" };
		Class[] kinds = { DotLabel.class, MarkedSegment.class, MarkedSegment.class, ArcMarkedConic.class,
				ArcMarkedConic.class, FilledArcMark.class, AngleLabel.class, FilledPolygon.class };
		for (int i = 0; i < labels.length; i++)
			assertEquals(labels[i], kinds[i], row(text, labels[i]).getClass());
		LabelElement a = row(text, "A");
		assertEquals("A", a.labelText);
		assertEquals("FreePoint()", a.algorithmText);
		assertEquals("(-5.00, 3.00)", a.coordText);
		assertEquals("Join(A,B)", row(text, "a").algorithmText);
		// The first row sits two row heights down, below the header, once scrolling is added back.
		assertEquals(2 * TextPort.rowHeight, a.rowY + text.scrollY); // the first row, below the header

		// A from (-5,3) to (-4,4) by the Move tool in the Euclidean view; the text view's next paint
		// shows it
		mouse(euclidean, MouseEvent.MOUSE_PRESSED, 110, 310);
		mouse(euclidean, MouseEvent.MOUSE_DRAGGED, 140, 340);
		mouse(euclidean, MouseEvent.MOUSE_RELEASED, 140, 340);
		text.paint(g);
		assertEquals("(-4.00, 4.00)", row(text, "A").coordText);
	}

	@Test
	public void aMissingFileShowsInTheStatus() throws Exception {
		Object host = open("missing.html");
		String status = (String) host.getClass().getMethod("getStatus").invoke(host);
		// The status is passed as the message, so a failure shows what the host reported.
		assertTrue(status, status.startsWith("Could not load configuration"));
	}

	/**
	 * The hyperbolic page: each element gets the disk's drawable of its kind, the disk is drawn
	 * inside a gray mask, and a point dragged with the mouse moves the line through it along.
	 */
	@Test
	public void theHyperbolicViewDrawsTheDiskAndDragsAPoint() throws Exception {
		Object host = open("hyperbolic.html");
		CindyApplet applet = applet(host);
		HyperbolicPort view = (HyperbolicPort) applet.view;
		view.updateDrawables();
		assertEquals(applet.kernel.construction.elements.size(), view.elements.size());
		for (int i = 0; i < view.elements.size(); i++) {
			Action d = (Action) view.elements.elementAt(i);
			// Every element must be one of these four kinds; any other gets null, which no
			// drawable class equals.
			Class kind = d.element instanceof PGPoint ? HyperbolicPoint.class
					: d.element instanceof PGLine ? HyperbolicLine.class
					: d.element instanceof PGConic ? HyperbolicConic.class
					: d.element instanceof PolygonElement ? HyperbolicPolygon.class : null;
			assertEquals(d.element.label, kind, d.getClass());
		}

		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		// the window is gone: the view paints into this image as into its buffer
		view.offImage = image;
		view.offGraphics = image.getGraphics();
		view.paint(image.getGraphics());
		// The corner pixel lies outside the disk, in the gray mask; the top of the disk's rim is
		// blue.
		assertEquals(Color.gray.getRGB(), image.getRGB(2, 2));
		assertEquals(Color.blue.getRGB(), image.getRGB(view.center.x, view.center.y - (int) view.radius));

		// A to the lower left of the disk: the line a still passes through A and B
		PGElement a = applet.kernel.construction.findElement("A");
		PGElement b = applet.kernel.construction.findElement("B");
		Point from = new Point(), to = new Point(view.center.x - 80, view.center.y + 90);
		view.worldToPixel(((PGFlat) a).vector, from);
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, from.x, from.y, 1, false));
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, to.x, to.y, 1, false));
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, to.x, to.y, 1, false));
		Kernel w = new Kernel();
		view.screenToModel(to, w);
		// A ends at the world point of the release pixel.
		assertEquals(0, ((PGFlat) a).vector.distance(w), 1e-9);
		view.updateDrawables();
		Point pb = new Point();
		view.worldToPixel(((PGFlat) b).vector, pb);
		Action line = (Action) view.elements.elementAt(applet.kernel.construction.elements.indexOf(
				applet.kernel.construction.findElement("a")));
		// The line's drawable is hit both at A's new pixel and at B's, so it follows A through B.
		assertTrue(line.hitTest(to.x, to.y) && line.hitTest(pb.x, pb.y));
	}

	/** The pixel distance of each traced sample of locus from the pixel of the world point (x,y), less r. */
	private static double offCircle(EuclideanPort view, PlotLocus locus, double x, double y, double r) {
		Point c = new Point();
		view.worldToPixel(new Kernel(x, y, 1), c);
		// most is the largest deviation over all samples, 0 for an empty trace.
		double most = 0;
		for (int i = 0; i < locus.pointCount; i++)
			most = Math.max(most, Math.abs(Math.hypot(locus.pointXs[i] - c.x, locus.pointYs[i] - c.y) - r));
		return most;
	}

	/**
	 * A locus read from the file (F, the midpoint of D on k and E, as D runs on k) is traced and drawn
	 * as the view is set up, and traced anew when E is dragged.
	 */
	@Test
	public void aLocusOfTheFileIsDrawnAndFollowsADrag() throws Exception {
		Object host = host("src/test/resources/locus.html");
		final Frame frame = (Frame) host.getClass().getField("frame").get(host);
		frame.setVisible(true);
		final CindyApplet applet = applet(host);
		// on the event thread, where the view's paint traces the locus too
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				EuclideanPort view = (EuclideanPort) applet.view;
				PlotLocus locus = (PlotLocus) view.elements.elementAt(applet.kernel.construction.elements.indexOf(
						applet.kernel.construction.findElement("l")));
				assertTrue(locus.isVisible() && locus.pointCount > 20);
				// The traced circle is centred on (2.5,1) with a 45-pixel radius, within 1 pixel.
				assertEquals(0, offCircle(view, locus, 2.5, 1, 45), 1);

				Point e = new Point(), to = new Point();
				view.worldToPixel(((PGFlat) applet.kernel.construction.findElement("E")).vector, e);
				view.worldToPixel(new Kernel(7, 4, 1), to);
				mouse(view, MouseEvent.MOUSE_PRESSED, e.x, e.y);
				mouse(view, MouseEvent.MOUSE_DRAGGED, to.x, to.y);
				mouse(view, MouseEvent.MOUSE_RELEASED, to.x, to.y);
				view.updateDrawables();
				assertTrue(locus.isVisible());
				// The centre moves by half of E's move, (1,1) for E's (2,2). The radius stays 45
				// pixels.
				assertEquals(0, offCircle(view, locus, 3.5, 2, 45), 1);
				frame.dispose();
			}
		});
	}

	/**
	 * Two logic buttons and their AND gate, which shows A: the view draws the buttons and not the
	 * gate, and a click on each button switches the gate, and so A, on.
	 */
	@Test
	public void logicButtonsAndTheirGateDrawAndPress() throws Exception {
		Object host = open("src/test/resources/gate.html");
		CindyApplet applet = applet(host);
		EuclideanPort view = (EuclideanPort) applet.view;
		Vector elements = applet.kernel.construction.elements;
		PGLogic gate = (PGLogic) applet.kernel.construction.findElement("G");
		// The gate gets no button drawable; only L and K are drawn as buttons.
		assertFalse(view.elements.elementAt(elements.indexOf(gate)) instanceof ButtonPainter);
		// One paint before the clicks, as the page is shown before anyone clicks it.
		view.paint(new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
		String[] buttons = { "L", "K" };
		for (int i = 0; i < buttons.length; i++) {
			ButtonPainter b = (ButtonPainter) view.elements.elementAt(elements.indexOf(
					applet.kernel.construction.findElement(buttons[i])));
			mouse(view, MouseEvent.MOUSE_PRESSED, b.anchorX + 5, b.anchorY - 5);
			mouse(view, MouseEvent.MOUSE_RELEASED, b.anchorX + 5, b.anchorY - 5);
		}
		// With both buttons pressed the AND gate is on, and A is shown.
		assertTrue(gate.state.value && applet.kernel.construction.findElement("A").shown);
	}
}
