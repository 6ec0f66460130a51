package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

/**
 * A number element, e.g. a measure: value is the number (shared by reference with the algorithms
 * that read it, such as a rotation by an angle); vector holds a value given as coordinates. An
 * angle (degrees set) is shown in degrees.
 */
public class GlyphElement extends PGElement {
	public Kernel vector = new Kernel();
	public Complex value = new Complex();
	public boolean degrees;

	/**
	 * The value as a text shows it: two decimals, an angle in degrees with a degree sign. The
	 * font weight does not change the text.
	 */
	public String getText(int fontWeight) {
		// Scales a copy, so the shared value stays in radians: pi/2 shows as 90 with a degree
		// sign.
		if (degrees)
			return new Complex().assign(value).scale(180 / Math.PI).toDisplayString() + "\u00B0";
		return value.toDisplayString();
	}

	public String getDisplayName() {
		// The display name is the value text itself.
		return getText(0);
	}
}
