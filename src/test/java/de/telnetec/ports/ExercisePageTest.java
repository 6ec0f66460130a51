package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.actions.GiveHint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.Action;
import unnamed.App;
import unnamed.BaseButton;
import unnamed.CinderellaPort;
import unnamed.Interaction;
import unnamed.Kernel;
import unnamed.Message;
import unnamed.ModeLoader;
import unnamed.ProgramFiles;
import unnamed.ToolController;

/**
 * The exercise page examples/exercise.html (view, console and controls applets sharing one
 * document) through the example host, and the hint button's delay. Needs a display (xvfb-run).
 */
public class ExercisePageTest {

	/**
	 * The console joins its lines with the platform's separator.
	 */
	private static final String NL = System.getProperty("line.separator");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The page's button of that label, as the host shows it below the applets. */
	private static Button button(Container c, String label) {
		// Searches depth first through nested containers and returns the first button with that
		// label, or null.
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component b = c.getComponent(i);
			if (b instanceof Button && ((Button) b).getLabel().equals(label))
				return (Button) b;
			if (b instanceof Container && button((Container) b, label) != null)
				return button((Container) b, label);
		}
		return null;
	}

	private static void send(Component c, int id, Point p, int modifiers) {
		c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, p.x, p.y, 1, false));
	}

	private static void press(Component button) {
		// A click at (1,1), dispatched synchronously on the test's thread.
		send(button, MouseEvent.MOUSE_CLICKED, new Point(1, 1), 0);
	}

	/** Press at the label's element, drag to (x, y), release, as the mouse does in the view. */
	private static void drag(EuclideanPort view, String label, double x, double y) {
		view.updateDrawables(); // as the view's next paint does
		Point from = new Point(), to = new Point();
		view.worldToPixel(((PGFlat) view.document.construction.findElement(label)).vector, from);
		view.worldToPixel(new Kernel(x, y, 1), to);
		// Button 1 held, as in a real press and drag in the view.
		send(view, MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_MASK);
		// When both ends fall on the same pixel, only a press and a release at one place are sent.
		if (!to.equals(from))
			send(view, MouseEvent.MOUSE_DRAGGED, to, InputEvent.BUTTON1_MASK);
		send(view, MouseEvent.MOUSE_RELEASED, to, InputEvent.BUTTON1_MASK);
	}

	private static Kernel xy(App app, String label) {
		// The dehomogenized coordinates: a vector [-10,2,2] gives xRe -5 and yRe 1.
		return new Kernel().assign(((PGFlat) app.construction.findElement(label)).vector).dehomogenize();
	}

	/** Whether the view draws e (and so can pick it), as its next paint finds. */
	private static boolean drawn(CinderellaPort view, PGElement e) {
		// Stale drawables are brought up to date first, so the answer matches the next paint.
		view.updateIfStale();
		for (int i = 0; i < view.elements.size(); i++)
			if (((Action) view.elements.elementAt(i)).element == e)
				return true;
		return false;
	}

	@Test
	public void theTargetBuiltWithTheControlsSolvesTheExerciseAndThePagesRestartBringsTheStartBack()
			throws Exception {
		Object host = AppletStartTest.open("exercise.html");
		// The host is reached by reflection, as its type is not known here.
		Vector applets = (Vector) host.getClass().getField("applets").get(host);
		CindyApplet viewApplet = (CindyApplet) applets.elementAt(0);
		CindyApplet consoleApplet = (CindyApplet) applets.elementAt(1);
		App app = viewApplet.kernel;
		EuclideanPort view = (EuclideanPort) viewApplet.view;
		ExerciseConsole console = (ExerciseConsole) consoleApplet.getComponent(0);
		Container controls = (Container) ((CindyApplet) applets.elementAt(2)).getComponent(0);
		assertTrue(console.getText().endsWith(NL + "Construct the midpoint of A and B."));
		// Move, Select, Midpoint (Define of Mid), Hint
		assertEquals(4, controls.getComponentCount());

		// Move drags A away; the midpoint tool then builds the midpoint of A and B: it is M
		press(controls.getComponent(0));
		drag(view, "A", -5, 5);
		assertEquals(5, xy(app, "A").yRe, 1e-9);
		// Component 2 is the midpoint tool.
		press(controls.getComponent(2));
		assertEquals("de.telnetec.modes.Define", app.tools.tool.getClass().getName());
		// A is pressed and released where it already lies, which picks it as the tool's first
		// point.
		drag(view, "A", -5, 5);
		drag(view, "B", 5, -1);
		assertEquals(4, app.construction.elements.size());
		assertTrue(app.construction.findElement("M").solved);
		assertTrue(console.getText().endsWith(NL + "Solved: you built the midpoint of A and B."));

		// the page's Restart button reloads: the file's A, the exercise read once, M hidden again,
		// the controls made anew; the exercise is solved again
		Button restart = button((Container) host.getClass().getField("frame").get(host), "Restart");
		restart.dispatchEvent(new ActionEvent(restart, ActionEvent.ACTION_PERFORMED, "Restart"));
		// After the restart A is back at the file's (-5,1), not where the drag left it.
		assertEquals(-5, xy(app, "A").xRe, 1e-12);
		assertEquals(1, xy(app, "A").yRe, 1e-12);
		assertFalse(app.construction.findElement("M").solved);
		assertFalse(drawn(view, app.construction.findElement("M")));
		// A single hint set: the restart does not read the exercise twice.
		assertEquals(1, app.hints.hints.size());
		assertTrue(console.getText().endsWith(NL + "Neustart" + NL + "Construct the midpoint of A and B."));
		// Fetched again because the restart made new controls. The old container is no longer the
		// one the applet shows.
		controls = (Container) ((CindyApplet) applets.elementAt(2)).getComponent(0);
		assertEquals(4, controls.getComponentCount());
		press(controls.getComponent(2));
		drag(view, "A", -5, 1);
		drag(view, "B", 5, -1);
		assertTrue(drawn(view, app.construction.findElement("M")));
		assertTrue(console.getText().endsWith(NL + "Solved: you built the midpoint of A and B."));
	}

	/** The document of an exercise page (exercise parameter true) with the construction file. */
	private static App exercise(String file) throws Exception {
		App app = new App();
		assertEquals(1, ProgramFiles.readProgram(app, new File(file).toURI().toURL()));
		// The exercise flag and the Interaction are set only after reading, as the exercise page
		// does.
		app.exercise = true;
		app.interaction = new Interaction();
		return app;
	}

	/** A Euclidean view of the exercise's document, as the page's view applet attaches it. */
	private static EuclideanPort view(App app) {
		EuclideanPort view = new EuclideanPort();
		view.setBounds(0, 0, 600, 300);
		view.attachDocument(app);
		// The interaction is attached to the view before the refresh.
		app.interaction.attach(view);
		view.refreshView();
		return view;
	}

	/**
	 * A hint, then none for the hint's wait: a press within it says how many whole seconds are
	 * left, rounded up. A solved hint (kind 4) gives the next hint at once, a solved solution (kind
	 * 5) ends the hints.
	 */
	@Test
	public void theHintButtonWaitsTheHintsDelayUntilAHintOrTheSolutionIsSolved() throws Exception {
		App app = exercise("examples/exercise.cdy");
		ExerciseConsole console = new ExerciseConsole();
		new Panel().add(console);
		app.addConsole(console);
		GiveHint hint = (GiveHint) ModeLoader.create("GiveHint", app);

		hint.perform(null);
		assertTrue(console.getText().endsWith(NL + "Hint: the midpoint lies halfway between A and B;"
				+ " the midpoint tool builds it from the two points."));
		// The hint delay is 10 s, less the few milliseconds spent since the press.
		long wait = hint.nextHintTime - System.currentTimeMillis();
		assertTrue(wait > 9000 && wait <= 10000);
		// 2500 ms left is shown rounded up, as 3 seconds.
		hint.nextHintTime = System.currentTimeMillis() + 2500;
		hint.perform(null);
		assertTrue(console.getText().endsWith(NL + "Please wait 3 more seconds before the next hint."));

		// Kind 4 (hint solved) gives the next hint at once, although about 2.5 s of the wait still
		// remain.
		app.send(new Message(app, "", 4));
		hint.perform(null);
		assertTrue(console.getText().endsWith(NL + "It is the point M."));

		app.send(new Message(app, "", 5));
		String before = console.getText();
		// With the wait cleared, the silence below comes from kind 5 ending the hints, not from
		// the delay.
		hint.nextHintTime = 0;
		hint.perform(null);
		assertEquals(before, console.getText());
	}

	/** A wait message whose own text holds the template's "$s" is put in once. */
	@Test(timeout = 10000)
	public void aWaitMessageHoldingThePlaceholderIsPutInOnce() throws Exception {
		App app = exercise("examples/exercise.cdy");
		ExerciseConsole console = new ExerciseConsole();
		new Panel().add(console);
		app.addConsole(console);
		// Kind 6 is the wait message. Its own text "$s" must stay literal after one replacement;
		// the timeout ends the test should the replacement keep finding it.
		app.send(new Message(app, "$s", 6));
		assertTrue(console.getText().endsWith(NL + "Please wait $s more seconds before the next hint."));
	}

	/**
	 * The hint's target M, shown by the hint's second step and then built with the midpoint tool,
	 * gives the hint's success text; the solution is another point, N.
	 */
	@Test
	public void aTargetBuiltAfterItsHintShowedItGivesTheHintsSuccessText() throws Exception {
		File file = folder.newFile("hint.cdy");
		FileWriter w = new FileWriter(file);
		w.write("//Cindy-2.0\n\"A\":=FreePoint([2,2,1]);\n\"B\":=FreePoint([10,4,1]);\n"
				+ "\"M\":=Mid(\"A\",\"B\");\n\"N\":=Mid(\"A\",\"M\");\nexercise {\n  input {\n"
				+ "    setElements([\"A\",\"B\"]);\n  }\n  hint {\n    setElementHintText(\"It is M.\");\n"
				+ "    setSuccessText(\"Well done.\");\n    setElements([\"M\"]);\n  }\n"
				+ "  solution {\n    setElements([\"N\"]);\n  }\n}\n");
		w.close();
		App app = exercise(file.getPath());
		ExerciseConsole console = new ExerciseConsole();
		new Panel().add(console);
		app.addConsole(console);
		EuclideanPort view = view(app);
		GiveHint hint = (GiveHint) ModeLoader.create("GiveHint", app);
		hint.perform(null);
		// The wait is cleared, so the second press gives the hint's second step at once.
		hint.nextHintTime = 0;
		hint.perform(null);
		assertTrue(console.getText().endsWith(NL + "It is M."));
		((ToolController) ModeLoader.create("Define(de.telnetec.algorithms.Mid)", app)).select();
		// A and B are pressed where they lie, picking them as the two points of the midpoint.
		drag(view, "A", 2, 2);
		drag(view, "B", 10, 4);
		assertTrue(app.construction.findElement("M").solved);
		assertTrue(console.getText().endsWith(NL + "Well done."));
	}

	/**
	 * An exercise saved and read again keeps its name and block message with their quotes; a
	 * locked one without tools saves none.
	 */
	@Test
	public void aSavedExerciseReadsBackItsTexts() throws Exception {
		File file = folder.newFile("quoted.cdy");
		String start = "//Cindy-2.0\n\"A\":=FreePoint([0,0,1]);\n";
		FileWriter w = new FileWriter(file);
		// Each \\\" in the Java string writes \" into the file, a quote escaped inside the
		// exercise's string.
		w.write(start + "exercise {\n  input {\n    setName(\"The \\\"A\\\"\");\n"
				+ "    setBlockMessage(\"Wait \\\"$s\\\" s\");\n    setElements([\"A\"]);\n  }\n}\n");
		w.close();
		App app = exercise(file.getPath());
		// Locked and without tools, save must write no addMode line.
		app.locked = true;
		StringWriter saved = new StringWriter();
		PrintWriter p = new PrintWriter(saved);
		app.hints.save(p);
		p.flush();
		assertEquals(-1, saved.toString().indexOf("addMode"));
		w = new FileWriter(file);
		// The saved exercise follows the same start and is read again as a new document.
		w.write(start + saved);
		w.close();
		App again = exercise(file.getPath());
		assertEquals("The \"A\"", again.hints.name);
		assertEquals("Wait \"$s\" s", again.hints.getBlockMessage());
	}

	/**
	 * The hint's target M is neither drawn nor picked from the start: the hint's text does not
	 * show it, the hint's second step (its element hint) does, in the view the hint refreshes.
	 */
	@Test
	public void theTargetOfAHintIsOnScreenOnlyOnceTheHintShowsIt() throws Exception {
		App app = exercise("examples/exercise.cdy");
		EuclideanPort view = view(app);
		GiveHint hint = (GiveHint) ModeLoader.create("GiveHint", app);
		PGElement m = app.construction.findElement("M");
		// a is drawn from the start, while M is not.
		assertTrue(drawn(view, app.construction.findElement("a")));
		assertFalse(drawn(view, m));
		hint.perform(null);
		assertFalse(drawn(view, m));
		hint.nextHintTime = 0;
		hint.perform(null);
		assertTrue(drawn(view, m));
	}

	/** An exercise whose file names no tools gets the default tools of the settings. */
	@Test
	public void anExerciseWithoutToolsGetsTheDefaultControls() throws Exception {
		File file = folder.newFile("default.cdy");
		FileWriter w = new FileWriter(file);
		w.write("//Cindy-2.0\n\"A\":=FreePoint([0,0,1]);\n"
				+ "exercise {\n  input {\n    setElements([\"A\"]);\n  }\n}\n");
		w.close();
		App app = exercise(file.getPath());
		CustomControl controls = new CustomControl();
		controls.setApp(app);
		String labels = "";
		for (int i = 0; i < controls.getComponentCount(); i++)
			labels += " " + ((BaseButton) controls.getComponent(i)).label;
		// The default tools, in this order, when the file names none.
		assertEquals(" Move Select Compass Reflect Arc Distance", labels);
	}
}
