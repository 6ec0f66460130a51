package de.telnetec.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.Builder;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLogic;
import de.telnetec.geometry.PGText;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.App;
import unnamed.Kernel;
import unnamed.Labelable;
import unnamed.ProgramFiles;

/**
 * Texts with @-commands and logic buttons, through Program.
 */
public class TextLogicTest extends Builder {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A text made as the tools make one from its source. */
	private PGText text(String source) {
		// The construction is set, the elements are created and the source is parsed. The text
		// itself is filled by update, before the element is added.
		Text t = new Text();
		t.setConstruction(program);
		PGElement[] out = t.createElements();
		t.parse(source);
		t.update();
		return (PGText) app.addElement(out[0]);
	}

	@Test
	public void textShowsNameAndMeasureAndFollowsTheMove() {
		point(0, 0);
		PGElement b = point(3, 4);
		// The first free point was labelled A and the second B, as the expected text shows.
		PGElement d = add(new Dist(), new PGElement[] { program.findElement("A"), b });
		// The expected text holds the names A and B, then the measure d with two decimals.
		PGText text = text("|@$A@$\"B\"| = @#" + d.label);
		assertEquals("|AB| = 5.00", text.text);
		program.moveElement("B", new Kernel(6, 8, 1));
		assertEquals("|AB| = 10.00", text.text);
	}

	/** A text with backslashes, one at its end, is saved and read back as it was. */
	@Test
	public void aTextWithBackslashesIsReadBackAsSaved() throws Exception {
		// The source ends in a backslash, a case that saving and reading must keep.
		String label = text("C:\\dir\\").label;
		StringWriter w = new StringWriter();
		program.writeConstruction(new PrintWriter(w, true));
		File f = folder.newFile();
		// The file gets the header line ahead of the written construction, as load in
		// SimulationTest does.
		Files.write(f.toPath(), ("//Cindy-2.0\n" + w).getBytes("UTF-8"));
		App read = new App();
		// readProgram answers 1 for a file it has read.
		assertEquals(1, ProgramFiles.readProgram(read, f.toURI().toURL()));
		assertEquals("C:\\dir\\", ((PGText) read.construction.findElement(label)).text);
	}

	@Test
	public void pressingButtonsFlipsThemAndTheAndGateFollows() {
		PGLogic one = (PGLogic) add(new LogicButton(), new PGElement[] { text("one") });
		PGLogic two = (PGLogic) add(new LogicButton(), new PGElement[] { text("two") });
		PGLogic and = (PGLogic) add(new LogicAnd(), new PGElement[] { one, two });
		press(one);
		assertTrue(one.state.value);
		// The and gate stays false while only one input is pressed.
		assertFalse(and.state.value);
		press(two);
		assertTrue(and.state.value);
		press(one);
		assertFalse(one.state.value);
		assertFalse(and.state.value);
	}

	/** A click on the button in the move tool: toggle, then recompute what depends on it. */
	private void press(PGLogic button) {
		((LogicButton) button.algorithm).toggleState();
		// The toggle is followed by this update, as in the move tool; the and gate is read only
		// after it.
		app.updateLabelable((Labelable) button.algorithm);
	}
}
