package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * The drawable of a text in the hyperbolic and spherical views: the Euclidean one (TextDrawable),
 * which places the text by the view's worldToPixel.
 */
public class TextRenderer extends TextDrawable {

	/**
	 * Adds nothing, so placement rests on this port's worldToPixel.
	 */
	public TextRenderer(PGElement e, CinderellaPort p) {
		super(e, p);
	}
}
