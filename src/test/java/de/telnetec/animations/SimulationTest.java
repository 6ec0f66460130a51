package de.telnetec.animations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.modes.SimulationMode;
import de.telnetec.ports.AppletStartTest;
import de.telnetec.ports.EuclideanPort;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.Action;
import unnamed.App;
import unnamed.Kernel;
import unnamed.ProgramFiles;
import unnamed.SegmentLabel;
import unnamed.SpringAnimator;

public class SimulationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Divides by zRe, so a point with zRe = 0 gives infinite or NaN coordinates.
	 */
	private static double[] xy(App app, String label) {
		Kernel v = ((PGFlat) app.construction.findElement(label)).vector;
		return new double[] { v.xRe / v.zRe, v.yRe / v.zRe };
	}

	private static MouseEvent event(EuclideanPort port, int id, Point p) {
		// A left-button event with one click, time 0 and no popup trigger.
		return new MouseEvent(port, id, 0, InputEvent.BUTTON1_MASK, p.x, p.y, 1, false);
	}

	/** examples/simulation.html in a document of its own. */
	private static CindyApplet openPage() throws Exception {
		// Drops any App kept under "simulation", so the page opens with a document of its own.
		App.kernels.remove("simulation");
		Object host = AppletStartTest.open("simulation.html");
		return AppletStartTest.applet(host);
	}

	/**
	 * examples/simulation.html: A and B, joined by the spring s (drawn as one), fall in the gravity
	 * of g, bounce on the floor y = 5 and swing; the applet's stop holds them; dragged up, A pulls
	 * B after it.
	 */
	@Test
	public void thePageRunsTheSimulationAndTheMouseDragsAMass() throws Exception {
		CindyApplet applet = openPage();
		App app = applet.kernel;
		EuclideanPort port = (EuclideanPort) applet.view;
		assertTrue(app.tools.tool instanceof SimulationMode);
		boolean springDrawn = false;
		// The spring must be drawn by a SegmentLabel whose animator is a SpringAnimator.
		for (int i = 0; i < port.elements.size(); i++) {
			Action d = (Action) port.elements.elementAt(i);
			springDrawn |= d.element.label.equals("s") && ((SegmentLabel) d).animator instanceof SpringAnimator;
		}
		assertTrue(springDrawn);

		double y = xy(app, "A")[1];
		// y grows as A falls toward the floor at y = 5. The poll gives up after 100 waits of 30
		// ms.
		for (int i = 0; i < 100 && xy(app, "A")[1] <= y; i++)
			Thread.sleep(30);
		assertTrue(xy(app, "A")[1] > y);
		applet.stop();
		// The pause lets a tick that is under way end before y is read; after that, y must not
		// change at all.
		Thread.sleep(100);
		y = xy(app, "A")[1];
		Thread.sleep(200);
		assertEquals(y, xy(app, "A")[1], 0);
		applet.start();

		// down to the floor and up again, never below it
		double lowest = -10, bounced = 10;
		for (int i = 0; i < 300 && bounced > 4.8; i++) {
			Thread.sleep(30);
			double a = Math.max(xy(app, "A")[1], xy(app, "B")[1]);
			// Neither mass ever passes the floor.
			assertTrue(a <= 5);
			lowest = Math.max(lowest, a);
			if (lowest > 4.9)
				bounced = Math.min(bounced, a);
		}
		assertTrue(lowest > 4.9 && bounced < 4.8);

		SimulationMode mode = (SimulationMode) app.tools.tool;
		Point from = new Point(), to = new Point();
		Kernel w = new Kernel();
		// Under the App.kernels lock, the drawables are brought up to date, A's pixel is found and
		// the press is made, all in one block.
		synchronized (App.kernels) {
			port.updateDrawables();
			double[] a = xy(app, "A");
			port.worldToPixel(new Kernel(a[0], a[1], 1), from);
			port.screenToModel(from, w);
			mode.mousePressed(event(port, MouseEvent.MOUSE_PRESSED, from), w, port);
		}
		// Dragged to y = -2, A is held there while B is pulled up after it.
		port.worldToPixel(new Kernel(0, -2, 1), to);
		port.screenToModel(to, w);
		mode.mouseDragged(event(port, MouseEvent.MOUSE_DRAGGED, to), w, port);
		for (int i = 0; i < 100 && xy(app, "B")[1] >= 4; i++)
			Thread.sleep(30);
		assertEquals(-2, xy(app, "A")[1], 1e-9);
		assertTrue(xy(app, "B")[1] < 4);
		mode.mouseReleased(event(port, MouseEvent.MOUSE_RELEASED, to), w, port);
		// The release lets A go.
		assertNull(app.simulation.movingElement);
		applet.stop();
	}

	/** A simulation file opened from the menu (File, Open reads it into the page's document) runs. */
	@Test
	public void aLoadedSimulationSteps() throws Exception {
		CindyApplet applet = openPage();
		App app = applet.kernel;
		// The file is read into the page's own App, as File, Open does.
		assertEquals(1, ProgramFiles.readProgram(app, new File("examples/simulation.cdy")));
		double y = xy(app, "A")[1];
		// Polls until A's y changes at all, up to 100 waits of 30 ms.
		for (int i = 0; i < 100 && xy(app, "A")[1] == y; i++)
			Thread.sleep(30);
		assertTrue(xy(app, "A")[1] > y);
		applet.stop();
	}

	// A and B on the spring s, C above the floor f: y = 5
	private static final String SCENE = "Geometry:=Euclidean;\n"
			+ "\"A\":=FreePoint([0,0,1]);\n\"B\":=FreePoint([5,0,1]);\n\"s\":=Segment(\"A\",\"B\");\n"
			+ "\"C\":=FreePoint([0,4.8,1]);\n"
			+ "\"F1\":=FreePoint([-1,5,1]);\n\"F2\":=FreePoint([1,5,1]);\n\"f\":=Join(\"F1\",\"F2\");\n";

	/**
	 * Unlike the environments built in the tests, which have 0.0 in second place and no gravity,
	 * this one has 0.5.
	 */
	private static final String ENVIRONMENT = "behavior {Environment(); setParams(0.2,0.5,0.0); addToLevel(0); }\n";

	/**
	 * Each mass joins levels 3 and 5, so a behavior at level 4, such as a floor, acts between the
	 * mass's integration and its point's move.
	 */
	private static String mass(String point) {
		return "behavior {Mass(); setParams(\"" + point + "\",1.0,1.0,false); setEnvironment(0);"
				+ " addToLevel(3); addToLevel(5); }\n";
	}

	private App load(String text) throws Exception {
		File f = folder.newFile();
		FileWriter w = new FileWriter(f);
		w.write("//Cindy-2.0\n" + text);
		w.close();
		App app = new App();
		// readProgram answers 1 for a file it has read; any other answer fails the test here.
		assertEquals(1, ProgramFiles.readProgram(app, f));
		return app;
	}

	private static String written(App app) {
		StringWriter s = new StringWriter();
		PrintWriter p = new PrintWriter(s);
		app.construction.writeConstruction(p);
		p.flush();
		return s.toString();
	}

	/**
	 * One tick: the spring (level 2) pulls before the masses integrate (level 3), and the floor
	 * (level 4) turns a mass back before its point moves (level 5).
	 */
	@Test
	public void springPullsAndFloorBouncesInLevelOrder() throws Exception {
		// A (0,0) and B (5,0), rest length 3, strength 1: a pull of 1 * (5-3) * 0.2 = 0.4 on
		// each; no gravity here
		App app = load(SCENE + "behavior {Environment(); setParams(0.2,0.0,0.0); addToLevel(0); }\n"
				+ "behavior {Spring(); setParams(\"s\",\"A\",\"B\",1.0,3.0,2); setEnvironment(0); addToLevel(2); }\n"
				+ mass("A") + mass("B"));
		app.simulation.tick();
		assertEquals(0.4, xy(app, "A")[0], 1e-12);
		assertEquals(4.6, xy(app, "B")[0], 1e-12);

		// C at 4.8 falls 0.5 in a tick; it lands 0.01 above the floor with half its speed the
		// other way
		app = load(SCENE + ENVIRONMENT + mass("C")
				+ "behavior {Floor(); setParams(\"f\",1.0,0.5,0.01); addToLevel(4); }\n");
		app.simulation.tick();
		assertEquals(4.99, xy(app, "C")[1], 1e-12);
		// The downward speed of 0.5 times the floor's 0.5, turned back, gives -0.25.
		assertEquals(-0.25, ((Mass) app.simulation.masses.elementAt(0)).velocityY, 1e-12);
	}

	/** The sun C pulls A by strength / distance², whether A's mass is 1 or 2. */
	@Test
	public void aSunPullsAHeavyMassAsALightOne() throws Exception {
		String sun = "behavior {Environment(); setParams(0.2,0.0,0.0); addToLevel(0); }\n"
				+ "behavior {Sun(); setParams(\"C\",0.1); addToLevel(1); }\n";
		App light = load(SCENE + sun + mass("A"));
		App heavy = load(SCENE + sun + mass("A").replace("1.0,1.0", "2.0,1.0"));
		light.simulation.tick();
		heavy.simulation.tick();
		// 4.8 is the distance from A at (0,0) to C at (0,4.8); the heavy mass moves just as far.
		assertEquals(0.1 / (4.8 * 4.8), xy(light, "A")[1], 1e-12);
		assertEquals(0.1 / (4.8 * 4.8), xy(heavy, "A")[1], 1e-12);
	}

	/**
	 * Pressed, the button L blocks the mass of A: A stays while the spring pulls it. Released, A
	 * starts from rest, without the pull of the ticks it was held.
	 */
	@Test
	public void aBlockedBehaviorDoesNotAct() throws Exception {
		// B has no mass: the spring pulls A by 0.4 a tick
		App app = load(SCENE + "\"T\":=Text();\n\"T\".setText(\"Hold\");\n\"L\":=LogicButton(\"T\");\n"
				+ "behavior {Environment(); setParams(0.2,0.0,0.0); addToLevel(0); }\n"
				+ "behavior {Spring(); setParams(\"s\",\"A\",\"B\",1.0,3.0,2); setEnvironment(0); addToLevel(2); }\n"
				+ mass("A") + "\"L\".addBlocker(\"A\");\n");
		LogicButton button = (LogicButton) app.construction.findElement("L").algorithm;
		// Pressed, the button blocks A's mass through the five ticks.
		button.toggleState();
		for (int i = 0; i < 5; i++)
			app.simulation.tick();
		// Exactly 0: the blocked mass does not move at all.
		assertEquals(0, xy(app, "A")[0], 0);
		button.toggleState();
		app.simulation.tick();
		// One tick's pull only; the held ticks left no speed behind.
		assertEquals(0.4, xy(app, "A")[0], 1e-12);
	}

	/** Every kind of behavior comes back from its saved script the same; Wall stays a Wall. */
	@Test
	public void savedBehaviorsReloadTheSame() throws Exception {
		App app = load(SCENE + ENVIRONMENT
				+ "behavior {Motor(); setParams(0.5,0.01,0.25); addToLevel(0); }\n"
				+ mass("A").replace("setEnvironment(0);", "setCharge(2); setEnvironment(0);") + mass("B")
				+ "behavior {Spring(); setParams(\"s\",\"A\",\"B\",1.0,3.0,2); setEnvironment(0);"
				+ " setMotor(1,0.3,0.7); addToLevel(2); }\n"
				+ "behavior {Gravity(); setParams(\"s\",\"A\",\"B\",0.002); addToLevel(1); }\n"
				+ "behavior {Floor(); setParams(\"f\",0.9,0.7,0.01); addToLevel(4); }\n"
				+ "behavior {Wall(); setParams(\"f\",0.05,-0.5,-0.01); addToLevel(4); }\n"
				+ "behavior {Sun(); setParams(\"C\",0.1); addToLevel(1); }\n"
				+ "behavior {Velocity(); setParams(\"s\",\"A\",\"B\",0.05,true); addToLevel(4); }\n"
				+ "behavior {Rotor(); setParams(\"C\",\"F1\",0.01); addToLevel(4); }\n"
				+ "behavior {Bouncer(); setParams(\"f\",\"F1\",\"F2\",0.8,0.9,true); addToLevel(4); }\n"
				// on a point the file does not have: left out
				+ "behavior {Mass(); setParams(\"X\",1.0,1.0,false); addToLevel(3); }\n");
		// Twelve, because the last Mass names X, which the scene lacks, and is left out.
		assertEquals(12, app.simulation.behaviors.size());
		String saved = written(app);
		// Wall is saved as a Wall, and A's charge is written with it.
		assertTrue(saved, saved.indexOf("behavior {Wall();") > 0 && saved.indexOf("setCharge(2);") > 0);
		App again = load(saved);
		// The saved text reads back to the same text, and to the same classes in the same order.
		assertEquals(saved, written(again));
		for (int i = 0; i < 12; i++)
			assertEquals(app.simulation.behaviors.elementAt(i).getClass(),
					again.simulation.behaviors.elementAt(i).getClass());
		// and every kind of them steps
		again.simulation.tick();
	}
}
