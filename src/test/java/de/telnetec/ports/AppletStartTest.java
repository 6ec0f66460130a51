package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import java.awt.EventQueue;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import org.junit.Test;

import unnamed.Action;
import unnamed.HyperbolicConic;
import unnamed.HyperbolicLineLabel;
import unnamed.HyperbolicLineOverlay;
import unnamed.HyperbolicPolygon;
import unnamed.Kernel;
import unnamed.NullRenderer;
import unnamed.PolygonElement;

/**
 * Starts the applet of an example page through the example host (examples/AppletHost, a class
 * of the default package, hence the reflection). Needs a display (xvfb-run).
 */
public class AppletStartTest {

	private Object open(String page) throws Exception {
		Object host = Class.forName("AppletHost").getDeclaredConstructor().newInstance();
		host.getClass().getMethod("open", java.net.URL.class).invoke(host,
				new File("examples/" + page).toURI().toURL());
		Frame frame = (Frame) host.getClass().getField("frame").get(host);
		frame.setVisible(true);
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
		CindyApplet applet = (CindyApplet) ((Vector) host.getClass().getField("applets").get(host)).elementAt(0);
		EuclideanPort view = (EuclideanPort) applet.view;
		assertTrue(view.mesh.value && view.axes.value && !view.snap.value);
		assertEquals(30.0, view.scale, 0);
		assertEquals(new java.awt.Point(260, 220), view.origin);
		// the 24 elements of examples/euclidean.cdy
		assertEquals(24, applet.kernel.construction.elements.size());
		assertEquals(applet.kernel.construction.elements.size(), view.elements.size());
		for (int i = 0; i < view.elements.size(); i++)
			assertFalse(view.elements.elementAt(i) instanceof NullRenderer);
	}

	@Test
	public void aMissingFileShowsInTheStatus() throws Exception {
		Object host = open("missing.html");
		String status = (String) host.getClass().getMethod("getStatus").invoke(host);
		assertTrue(status, status.startsWith("Could not load configuration"));
	}

	/**
	 * The hyperbolic page: each element gets the disk's drawable of its kind, the disk is drawn
	 * inside a gray mask, and a point dragged with the mouse moves the line through it along.
	 */
	@Test
	public void theHyperbolicViewDrawsTheDiskAndDragsAPoint() throws Exception {
		Object host = open("hyperbolic.html");
		CindyApplet applet = (CindyApplet) ((Vector) host.getClass().getField("applets").get(host)).elementAt(0);
		HyperbolicPort view = (HyperbolicPort) applet.view;
		view.updateDrawables();
		assertEquals(applet.kernel.construction.elements.size(), view.elements.size());
		for (int i = 0; i < view.elements.size(); i++) {
			Action d = (Action) view.elements.elementAt(i);
			Class kind = d.element instanceof PGPoint ? HyperbolicLineOverlay.class
					: d.element instanceof PGLine ? HyperbolicLineLabel.class
					: d.element instanceof PGConic ? HyperbolicConic.class
					: d.element instanceof PolygonElement ? HyperbolicPolygon.class : null;
			assertEquals(d.element.label, kind, d.getClass());
		}

		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		// the window is gone: the view paints into this image as into its buffer
		view.offImage = image;
		view.offGraphics = image.getGraphics();
		view.paint(image.getGraphics());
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
		assertEquals(0, ((PGFlat) a).vector.distance(w), 1e-9);
		view.updateDrawables();
		Point pb = new Point();
		view.worldToPixel(((PGFlat) b).vector, pb);
		Action line = (Action) view.elements.elementAt(applet.kernel.construction.elements.indexOf(
				applet.kernel.construction.findElement("a")));
		assertTrue(line.hitTest(to.x, to.y) && line.hitTest(pb.x, pb.y));
	}
}
