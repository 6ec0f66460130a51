/*
 * Pairs the announcing Program, held as the EventObject source, with the announced Step; toString
 * prefixes the step's own text.
 */
package unnamed;

import de.telnetec.geometry.Program;

import java.util.EventObject;

/**
 * A relation announced by the construction.
 */
public class StepChangedEvent extends EventObject {

	public Step step;

	public StepChangedEvent(Program source, Step step) {
		super(source);
		this.step = step;
	}

	public Step getStep() {
		return step;
	}

	public String toString() {
		return "StepChangedEvent: " + step;
	}
}
