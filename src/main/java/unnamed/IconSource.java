package unnamed;

import java.awt.Graphics;

/**
 * Something that draws a small icon of itself, e.g. a transformation in its box.
 */
public interface IconSource {
	/**
	 * Draws the icon into g at x, y for the view p.
	 */
	public void drawIcon(Graphics g, int x, int y, CinderellaPort p);
}
