package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import unnamed.App;
import unnamed.CinderellaPort;

/**
 * The named menus as the applet of the README's page joins them: Space in the view opens the
 * menu named by the setting cinderella.menuname, and an item chosen there performs its action on
 * that view. Needs a display (xvfb-run).
 */
public class MenuTest {

	private Frame frame;
	private CindyApplet applet;

	private void open() throws Exception {
		Object host = Class.forName("AppletHost").getDeclaredConstructor().newInstance();
		host.getClass().getMethod("open", java.net.URL.class).invoke(host,
				new File("examples/euclidean.html").toURI().toURL());
		frame = (Frame) host.getClass().getField("frame").get(host);
		frame.setVisible(true);
		applet = (CindyApplet) ((Vector) host.getClass().getField("applets").get(host)).elementAt(0);
		sync();
	}

	private static void sync() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	@After
	public void close() {
		App.settings().setString("cinderella.menuname", "default");
		if (frame == null)
			return;
		applet.stop();
		applet.destroy();
		frame.dispose();
	}

	/** Types Space in the view, as the user does. */
	private void space() throws Exception {
		CinderellaPort view = applet.view;
		view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ' '));
		sync();
	}

	/** Chooses the item labelled label in the submenu titled menu of the menu shown last. */
	private void choose(String menu, String label) throws Exception {
		for (int i = 0; i < applet.kernel.popup.getItemCount(); i++) {
			Menu m = (Menu) applet.kernel.popup.getItem(i);
			for (int j = 0; m.getLabel().equals(menu) && j < m.getItemCount(); j++) {
				MenuItem item = m.getItem(j);
				if (item.getLabel().equals(label)) {
					item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
					sync();
					return;
				}
			}
		}
		throw new AssertionError("no item " + menu + " > " + label);
	}

	@Test
	public void anItemChosenInTheSpaceMenuActsOnTheView() throws Exception {
		open();
		space();
		assertEquals("full menu", applet.kernel.popup.getLabel());
		choose("Select", "All points");
		Vector elements = applet.kernel.construction.elements;
		int points = 0;
		for (int i = 0; i < elements.size(); i++) {
			PGElement e = (PGElement) elements.elementAt(i);
			assertEquals(e.getLabel(), e instanceof PGPoint, e.isSelected());
			if (e.isSelected())
				points++;
		}
		assertTrue(points > 0 && points < elements.size());
	}

	@Test
	public void changeMenuSwitchesWhatSpaceOpens() throws Exception {
		open();
		space();
		choose("View", "Switch to the short menu");
		assertEquals("short", App.getInstance().getProperty("cinderella.menuname"));
		assertEquals("short", applet.kernel.menuBar.getName());
		space();
		assertEquals("short menu", applet.kernel.popup.getLabel());
		assertEquals(2, applet.kernel.popup.getItemCount());
		assertEquals(2, applet.kernel.menuBar.getMenuCount());
		choose("View", "Switch to the full menu");
		space();
		assertEquals("full menu", applet.kernel.popup.getLabel());
	}
}
