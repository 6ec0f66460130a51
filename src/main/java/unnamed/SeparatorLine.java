package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Horizontal etched line between groups of widgets.
 */
public class SeparatorLine extends Component implements FocusTarget {
    public int width;

    /** A short line, e.g. between groups of a toolbar. */
    public SeparatorLine() {
        // Eight pixels wide by default; the preferred height is always 4.
        this(8);
    }

    public SeparatorLine(int width) {
        this.width = width;
    }

    public Dimension getPreferredSize() {
        return new Dimension(width, 4);
    }

    /**
     * Gray at y 1 over white at y 2 gives the etched look, across the actual width rather than the
     * preferred one.
     */
    public void paint(Graphics g) {
        int w = getSize().width;
        g.setColor(Color.gray);
        g.drawLine(0, 1, w - 1, 1);
        g.setColor(Color.white);
        g.drawLine(0, 2, w - 1, 2);
    }
}
