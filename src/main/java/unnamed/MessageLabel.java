/*
 * Splits a message into lines once, at construction, and paints them one font height apart inside
 * a fixed margin, sizing itself to the widest line.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The text of a message dialog: several lines, broken at '|' and at line ends.
 */
public class MessageLabel extends Component {

	public static final int MARGIN = 10;

	public Vector lines = new Vector();

	public MessageLabel(String text) {
		// StringTokenizer skips consecutive delimiters, so "a||b" gives two lines, not three, and
		// empty lines vanish.
		StringTokenizer st = new StringTokenizer(text, "|\n");
		while (st.hasMoreTokens())
			lines.addElement(st.nextToken());
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		int width = 0;
		for (int i = 0; i < lines.size(); i++)
			width = Math.max(width, fm.stringWidth((String) lines.elementAt(i)));
		// Example: two lines, the widest 80 pixels, font height 15 give 80+20 by 2*15+20, that is
		// 100 by 50.
		return new Dimension(width + 2 * MARGIN, lines.size() * fm.getHeight() + 2 * MARGIN);
	}

	public void paint(Graphics g) {
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < lines.size(); i++)
			g.drawString((String) lines.elementAt(i), MARGIN,
					MARGIN + i * fm.getHeight() + fm.getAscent());
	}
}
