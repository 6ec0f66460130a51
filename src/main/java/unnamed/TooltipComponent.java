/*
 * Paints one line of text on a filled, outlined rectangle and sizes itself from the shared font's
 * metrics, so a hosting window can pack itself to fit the text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
 * a simple component showing only a text
 * 
 */
public class TooltipComponent extends Component {
	public String text;

	private static final Font tooltipFont = App.getInstance().getFont("cinderella.tooltip.font");

	private static final FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(
			tooltipFont);

	private static final int maxDescent = fontMetrics.getMaxDescent();

	private static final int maxAscent = fontMetrics.getMaxAscent();

	private final Color backgroundColor = App.getInstance().getColor("cinderella.tooltip.color",
			new Color(255, 244, 168));

	public Dimension preferredSize = new Dimension(100, 10);

	public void setText(String s) {
		text = s;
		invalidate();
		repaint();
	}

	public void paint(Graphics g) {
		Dimension dim = getSize();
		int h = dim.height;
		int w = dim.width;
		g.setFont(tooltipFont);
		g.setColor(backgroundColor);
		g.fillRect(0, 0, w - 1, h - 1);
		g.setColor(Color.black);
		g.drawRect(0, 0, w - 1, h - 1);
		// The baseline sits 4 pixels plus the maximum ascent below the top, which matches the 8
		// pixels of vertical padding added in getPreferredSize.
		g.drawString(text, 5, maxAscent + 4);
	}

	public void update(Graphics g) {
		paint(g);
	}

	public Dimension getPreferredSize() {
		// The width adds 5 pixels on each side of the text, matching the x offset used in paint.
		preferredSize.width = fontMetrics.stringWidth(text) + 10;
		preferredSize.height = maxDescent + maxAscent + 8;

		return preferredSize;
	}
}
