/*
 * Draws one line of text in the component's font, bold while emphasized, and sizes itself to that
 * text plus a small padding.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Lightweight text label; an emphasized label is drawn bold.
 */
public class LabelWidget extends Component implements FocusTarget {
    public String text;
    public boolean emphasized = false;

    public LabelWidget(String text) {
        this.text = text;
    }

    public void setEmphasized(boolean b) {
        emphasized = b;
        repaint();
    }

    public void updateText(String s) {
        text = s;
        // Invalidating makes the layout ask again for the preferred size, which depends on the new
        // text.
        invalidate();
        repaint();
    }

    public Font getDrawFont() {
        return emphasized ? getFont().deriveFont(Font.BOLD) : getFont();
    }

    public Dimension getPreferredSize() {
        // Measured with the draw font, so an emphasized label is wider; 2 pixels pad each side and
        // 1 pixel above and below, matching the offsets in paint.
        FontMetrics fm = getFontMetrics(getDrawFont());
        return new Dimension(fm.stringWidth(text) + 4, fm.getHeight() + 2);
    }

    public void paint(Graphics g) {
        g.setFont(getDrawFont());
        g.setColor(getForeground());
        g.drawString(text, 2, g.getFontMetrics().getAscent() + 1);
    }
}
