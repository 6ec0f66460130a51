package de.telnetec.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.Builder;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLogic;
import de.telnetec.geometry.PGText;

import org.junit.Test;

import unnamed.Kernel;
import unnamed.Labelable;

/**
 * Texts with @-commands and logic buttons, through Program.
 */
public class TextLogicTest extends Builder {

	/** A text made as the tools make one from its source. */
	private PGText text(String source) {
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
		PGElement d = add(new Dist(), new PGElement[] { program.findElement("A"), b });
		PGText text = text("|@$A@$\"B\"| = @#" + d.label);
		assertEquals("|AB| = 5.00", text.text);
		program.moveElement("B", new Kernel(6, 8, 1));
		assertEquals("|AB| = 10.00", text.text);
	}

	@Test
	public void pressingButtonsFlipsThemAndTheAndGateFollows() {
		PGLogic one = (PGLogic) add(new LogicButton(), new PGElement[] { text("one") });
		PGLogic two = (PGLogic) add(new LogicButton(), new PGElement[] { text("two") });
		PGLogic and = (PGLogic) add(new LogicAnd(), new PGElement[] { one, two });
		press(one);
		assertTrue(one.state.value);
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
		app.updateLabelable((Labelable) button.algorithm);
	}
}
