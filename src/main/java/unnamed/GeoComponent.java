package unnamed;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLogic;

import java.awt.Color;

/**
 * A logic element of the construction (a button, or a gate's output) as a component of the
 * circuit panel: its one output gives the element's state, high while it is on, and its box is
 * yellow then. Its look follows the construction, so the panel keeps repainting it (tick).
 * A click on the component of a button presses the button.
 */
public class GeoComponent extends Hardware {

	public PGElement element;

	public GeoComponent() {
		// No inputs and one output.
		super("Geo", 0, 1);
	}

	/** Named after the button's text, or the element's label. */
	public void setElement(PGElement e) {
		element = e;
		// A button is named after its own text, any other element after its label text.
		name = e.algorithm instanceof LogicButton ? ((LogicButton) e.algorithm).label.text : e.getLabelText();
		// Places the box again so the output pin sits at the width the new name gives.
		moveTo(x, y);
	}

	public int getLevel(Pin output) {
		// The element must be a PGLogic. The pin is ignored because there is only one output.
		return ((PGLogic) element).state.value ? 1 : 0;
	}

	protected Color getFace() {
		return getLevel(null) == 1 ? Color.yellow : Color.lightGray;
	}

	public boolean tick() {
		// Always reports a change, so the panel repaints this component every tick.
		return true;
	}

	public void activate() {
		// Only a button reacts to a click. The document is told so the button's label updates.
		if (element.algorithm instanceof LogicButton) {
			((LogicButton) element.algorithm).toggleState();
			panel.document.updateLabelable((Labelable) element.algorithm);
		}
	}

	protected Hardware copy() {
		GeoComponent g = new GeoComponent();
		// The copy shares the same element.
		g.setElement(element);
		return g;
	}
}
