package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.util.Vector;

import org.junit.Test;

import unnamed.NullRenderer;

/**
 * Starts the applet of an example page through the example host (examples/AppletHost, a class
 * of the default package, hence the reflection). Needs a display (xvfb-run).
 */
public class AppletStartTest {

	static Object open(String page) throws Exception {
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
}
