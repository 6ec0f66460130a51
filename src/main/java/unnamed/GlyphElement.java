package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * A number or literal element that texts can show; vector holds its value as coordinates.
 */
public class GlyphElement extends PGElement {
	public Kernel vector = new Kernel();
}
