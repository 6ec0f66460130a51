/*
 * Draws a text element at a pixel anchor that update computes: the floating handle, or the dock
 * element's position when docked, mapped by the port and then shifted by the text's pixel offset.
 * draw stacks the lines one font height apart and records the box in width and height, which
 * hitTest reads, so hits use the box of the latest draw.
 */
package unnamed;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**
 * Draws a text element: floating at its world point, or docked to an element at a pixel offset
 * from the element's anchor. Lines break at '\n'.
 */
public class TextDrawable extends Action {
	public OscillatorState anchor = new OscillatorState();
	public int width, height;

	public TextDrawable(PGElement e, CinderellaPort p) {
		init(e, p);
	}

	public int getDimension() {
		return 3;
	}

	public void update() {
		AbstractDockablePG t = (AbstractDockablePG) element;
		Kernel at = t.floatingHandle;
		if (t.getDocking() != 0 && t.dockElement != null && t.dockElement.getPosition(t) != null)
			at = t.dockElement.getPosition(t);
		// Also hidden when worldToPixel cannot map the point.
		visible = t.defined && (t.shown || port.showHidden) && port.worldToPixel(at, anchor);
		// Only a docked text takes the offset; a floating one sits on its handle.
		if (at != t.floatingHandle)
			anchor.setCoords(anchor.getXPos() + t.position.x, anchor.getYPos() + t.position.y);
	}

	public void draw(Graphics g) {
		if (!(isVisible() || element.isSelected()))
			return;
		g.setFont(AppearanceSettings.registry.font);
		FontMetrics fm = g.getFontMetrics();
		int x = (int) anchor.getXPos();
		int y = (int) anchor.getYPos();
		width = 0;
		height = 0;
		StringTokenizer lines = new StringTokenizer(((PGText) element).text, "\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			if (isHighlighted()) {
				g.setColor(getHighlightColor());
				g.drawString(line, x + 1, y + height + 1);
			}
			g.setColor(getMainColor());
			g.drawString(line, x, y + height);
			width = Math.max(width, fm.stringWidth(line));
			height += fm.getHeight();
		}
	}

	/** On the text's box. */
	public boolean hitTest(int x, int y) {
		// The anchor is the first line's baseline, so the box starts ascent pixels above it.
		int ascent = AppearanceSettings.registry.ascent;
		return visible && x >= anchor.getXPos() && x <= anchor.getXPos() + width
				&& y >= anchor.getYPos() - ascent && y <= anchor.getYPos() - ascent + height;
	}
}
