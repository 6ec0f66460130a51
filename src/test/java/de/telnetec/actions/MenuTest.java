package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.AppletStartTest;
import de.telnetec.ports.EucTransRestorer;
import de.telnetec.ports.EuclideanPort;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.AppearanceChange;
import unnamed.App;
import unnamed.CinderellaPort;
import unnamed.ImageWriter;
import unnamed.Kernel;
import unnamed.Localizer;
import unnamed.ProgramFiles;
import unnamed.UndoableEdit;

/**
 * The named menus as the applet of the README's page joins them: Space in the view opens the
 * menu named by the setting cinderella.menuname, and an item chosen there performs its action on
 * that view. Needs a display (xvfb-run).
 */
public class MenuTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Frame frame;
	private CindyApplet applet;

	private void open() throws Exception {
		open(new File("examples/euclidean.html"));
	}

	private void open(File page) throws Exception {
		// The labels below are the English ones. A run with the locale setting set keeps that
		// locale.
		if (App.getInstance().getProperty("cinderella.locale") == null)
			Localizer.setLocale(Locale.ENGLISH);
		Object host = AppletStartTest.host(page.getPath());
		// The host's frame is a public field, read here by reflection.
		frame = (Frame) host.getClass().getField("frame").get(host);
		frame.setVisible(true);
		applet = AppletStartTest.applet(host);
		sync();
	}

	private static void sync() throws Exception {
		// invokeAndWait of an empty task returns once every event queued before it has run, so the
		// effects of dispatched events are visible afterwards.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	@After
	public void close() {
		// Settings outlive a test, so each test starts again with the full menu, no quiet flag and
		// English.
		App.settings().setString("cinderella.menuname", "default");
		App.settings().remove("cinderella.quiet");
		App.settings().remove("cinderella.locale");
		Localizer.setLocale(Locale.ENGLISH);
		// frame is null when open failed, and then there is nothing to stop.
		if (frame == null)
			return;
		applet.stop();
		applet.destroy();
		frame.dispose();
	}

	/** Types Space in the view, as the user does. */
	private void space() throws Exception {
		CinderellaPort view = applet.view;
		// AWT accepts KEY_TYPED events only with VK_UNDEFINED as key code; the character carries
		// the Space.
		view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ' '));
		sync();
	}

	/** Chooses the item labelled label in the submenu titled menu of the menu shown last. */
	private void choose(String menu, String label) throws Exception {
		for (int i = 0; i < applet.kernel.popup.getItemCount(); i++) {
			// Every top-level popup item must be a submenu for this cast to hold.
			Menu m = (Menu) applet.kernel.popup.getItem(i);
			for (int j = 0; m.getLabel().equals(menu) && j < m.getItemCount(); j++) {
				MenuItem item = m.getItem(j);
				if (item.getLabel().equals(label)) {
					// The item's action runs directly, without the popup being shown.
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
			// Each element is selected exactly when it is a point; the label names the element
			// that fails.
			assertEquals(e.getLabel(), e instanceof PGPoint, e.isSelected());
			if (e.isSelected())
				points++;
		}
		// Needs at least one point and one other element, so "All points" selects neither nothing
		// nor everything.
		assertTrue(points > 0 && points < elements.size());
	}

	/**
	 * ChangeMenuAction switches what Space opens; the language chosen in the menu relabels it and
	 * is the one the next page starts in.
	 */
	@Test
	public void menuAndLanguageChosenInTheMenuHold() throws Exception {
		open();
		space();
		choose("View", "Switch to the short menu");
		assertEquals("short", App.getInstance().getProperty("cinderella.menuname"));
		assertEquals("short", applet.kernel.menuBar.getName());
		space();
		assertEquals("short menu", applet.kernel.popup.getLabel());
		// The short menu holds two submenus, and the menu bar follows it.
		assertEquals(2, applet.kernel.popup.getItemCount());
		assertEquals(2, applet.kernel.menuBar.getMenuCount());
		choose("View", "Switch to the full menu");
		space();
		choose("Language", "Language: German/Deutsch");
		assertEquals("de", App.getInstance().getProperty("cinderella.locale"));
		space();
		assertEquals("volles Men\u00fc", applet.kernel.popup.getLabel());
		// Only the in-memory locale is reset. The setting stays "de", and open leaves the locale
		// alone when that setting exists.
		Localizer.setLocale(Locale.ENGLISH);
		// Closed by hand, because close() would remove the locale setting the next page must read.
		applet.stop();
		applet.destroy();
		frame.dispose();
		open();
		assertEquals("de", Localizer.getLocale().getLanguage());
	}

	/**
	 * Load reads a file into the page's document: a moved construction counts as changed (Load
	 * asks to save it first), the file read does not. The page exported then names that file and
	 * opens in the example host.
	 */
	@Test
	public void aLoadedFileExportsAsAPageThatOpens() throws Exception {
		open();
		App app = applet.kernel;
		assertTrue(!app.isModified());
		app.construction.moveElement("A", new Kernel(-4, 2, 1));
		// Moving a point marks the document as modified.
		assertTrue(app.isModified());
		File second = folder.newFile("second.cdy");
		FileWriter w = new FileWriter(second);
		w.write("//Cindy-2.0\n\"U\":=FreePoint([-3,2,1]);\n\"V\":=FreePoint([4,1,1]);\n"
				+ "\"s\":=Segment(\"U\",\"V\");\n");
		w.close();
		// readProgram and exportHtml each return 1 on success.
		assertEquals(1, ProgramFiles.readProgram(app, second));
		assertTrue(!app.isModified());
		App.settings().setString("cinderella.quiet", "true");
		File page = new File(folder.getRoot(), "second.html");
		assertEquals(1, ProgramFiles.exportHtml(app, page));
		// close also removes the quiet flag set above before the exported page opens.
		close();
		open(page);
		// U, V and segment s, each drawn in the view.
		assertEquals(3, applet.kernel.construction.elements.size());
		assertEquals(3, applet.view.elements.size());
		// The exported page keeps the view's scale of 30.
		assertEquals(30.0, ((EuclideanPort) applet.view).scale, 0);
	}

	/**
	 * Fetch puts the view in its default placement and records the old one as an undo step; the
	 * view's image as ExportBitmapAction writes it has the view's size and shows the points.
	 */
	@Test
	public void fetchIsUndoableAndTheViewExportsAsAnImage() throws Exception {
		open();
		EuclideanPort view = (EuclideanPort) applet.view;
		Point a = new Point();
		// The point (-5,3) in pixels; the image must be red there.
		view.worldToPixel(new Kernel(-5, 3, 1), a);
		File png = new File(folder.getRoot(), "view.png");
		ImageWriter.writeImage(view.getExportImage(), png.getPath());
		BufferedImage image = ImageIO.read(png);
		assertEquals(view.getSize(), new java.awt.Dimension(image.getWidth(), image.getHeight()));
		assertEquals(java.awt.Color.red.getRGB(), image.getRGB(a.x, a.y));

		// Counted before Fetch to show that Fetch adds exactly one step rather than merging into
		// an earlier one.
		int edits = applet.kernel.undoManager.edits.size();
		space();
		choose("View", "Fetch the construction");
		assertEquals(25.0, view.scale, 0);
		// Fetch puts the origin a third across and two thirds down: a 600x450 view gives
		// (200,300).
		assertEquals(new Point(view.viewWidth() / 3, view.viewHeight() * 2 / 3), view.origin);
		UndoableEdit fetch = (UndoableEdit) applet.kernel.undoManager.lastEdit();
		assertEquals(edits + 1, applet.kernel.undoManager.edits.size());
		assertEquals("Fetch", fetch.name);
		// The first change's snapshot holds the placement from before Fetch; copying it back
		// restores scale 30 and origin (260,220).
		EucTransRestorer before = (EucTransRestorer) ((AppearanceChange) fetch.edits.elementAt(0)).snapshot;
		before.copyTo(view);
		before.redraw();
		assertEquals(30.0, view.scale, 0);
		assertEquals(new Point(260, 220), view.origin);
	}
}
