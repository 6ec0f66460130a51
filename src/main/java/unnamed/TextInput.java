/*
 * A hand-painted one-line field: a click requests focus, each typed key goes through type, and
 * focus events set a flag that shows a caret after the text. The StringBuffer is the whole state;
 * type edits it and on Enter fires an ActionEvent carrying the current text, setText replaces it,
 * and every change repaints.
 */
package unnamed;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Lightweight one-line text field. Typed characters are appended, backspace deletes the last one,
 * and Enter sends an action event with the text as command.
 */
public class TextInput extends Component implements FocusTarget, FocusListener {
    public StringBuffer text = new StringBuffer();
    public int columns;
    public boolean focused = false;
    /**
     * Null until a listener is added; AWTEventMulticaster chains later ones.
     */
    public ActionListener actionListener;

    public TextInput(int columns) {
        this.columns = columns;
        addFocusListener(this);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                requestFocus();
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                type(e.getKeyChar());
            }
        });
    }

    public void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public void type(char c) {
        // Enter leaves the text unchanged and only notifies.
        if (c == '\n' || c == '\r') {
            if (actionListener != null)
                actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText()));
        } else if (c == '\b') {
            if (text.length() > 0)
                text.setLength(text.length() - 1);
        } else if (c >= ' ' && c != 127) {
            text.append(c);
        }
        repaint();
    }

    public void setText(String s) {
        text.setLength(0);
        text.append(s);
        repaint();
    }

    public String getText() {
        return text.toString();
    }

    public void focusGained(FocusEvent e) {
        focused = true;
        repaint();
    }

    public void focusLost(FocusEvent e) {
        focused = false;
        repaint();
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        // Room for columns '0'-widths plus 8 pixels; e.g. 10 columns at 7 pixels gives 78 wide.
        return new Dimension(columns * fm.charWidth('0') + 8, fm.getHeight() + 6);
    }

    public void paint(Graphics g) {
        int w = getSize().width, h = getSize().height;
        g.setColor(isEnabled() ? Color.white : Color.lightGray);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.gray);
        g.drawRect(0, 0, w - 1, h - 1);
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        // Centres the baseline so ascent and descent split the height; e.g. h 20, ascent 12,
        // descent 3 gives (20+12-3)/2 = 14.
        int y = (h + fm.getAscent() - fm.getDescent()) / 2;
        g.setColor(Color.black);
        g.drawString(getText(), 4, y);
        if (focused) {
            // The caret follows the last character, past the 4-pixel margin the text is drawn at.
            int x = 4 + fm.stringWidth(getText());
            g.drawLine(x, 3, x, h - 4);
        }
    }
}
