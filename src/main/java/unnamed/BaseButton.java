/*
 * Self-drawn AWT push button: pressing it sinks it and takes the keyboard focus, releasing raises
 * it again, and a click sends an action event to every listener added. Each state change repaints,
 * and paint reads the pressed state through isDown to choose the fill colour and the bevel.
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Lightweight push button. A click sends an action event whose command is the label; the button
 * is drawn sunk while pressed.
 */
public class BaseButton extends Component implements ButtonLike, MouseListener, FocusListener {
    public String label;
    public Dimension size = new Dimension();
    public Color normalColor = Color.lightGray;
    public Color pressedColor = Color.gray;
    public boolean pressed = false;
    public boolean focused = false;
    public ActionListener actionListener;
    // command of the action events; the label when not set
    public String actionCommand;

    public BaseButton() {
        addMouseListener(this);
        addFocusListener(this);
    }

    public BaseButton(String label) {
        this();
        this.label = label;
    }

    public void setActionCommand(String command) {
        actionCommand = command;
    }

    public void addActionListener(ActionListener l) {
        // AWTEventMulticaster chains the listeners, so while none is set the field holds just l
        // and every one added later gets each event.
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    /**
     * true while the button is drawn sunk
     */
    public boolean isDown() {
        return pressed;
    }

    public Dimension getPreferredSize() {
        if (label != null) {
            FontMetrics fm = getFontMetrics(getFont());
            // Math.max against the earlier size means the button only grows: a shorter new label
            // keeps the old width; 10 and 6 pixels are the padding around the text.
            size.width = Math.max(size.width, fm.stringWidth(label) + 10);
            size.height = Math.max(size.height, fm.getHeight() + 6);
        }
        // The returned object is the size field itself, so a caller changing it changes the
        // button's preferred size.
        return size;
    }

    public void paint(Graphics g) {
        int w = getSize().width, h = getSize().height;
        g.setColor(isDown() ? pressedColor : normalColor);
        g.fillRect(0, 0, w, h);
        g.draw3DRect(0, 0, w - 1, h - 1, !isDown());
        if (label != null) {
            g.setFont(getFont());
            FontMetrics fm = g.getFontMetrics();
            g.setColor(Color.black);
            // Centres the text; the baseline at (h + ascent - descent) / 2, e.g. h = 20, ascent
            // 12, descent 3, lands at y = 14.
            g.drawString(label, (w - fm.stringWidth(label)) / 2, (h + fm.getAscent() - fm.getDescent()) / 2);
        }
    }

    public void mouseClicked(MouseEvent e) {
        // With no listener added the click is dropped; the command falls back to the label when
        // setActionCommand was not called.
        if (actionListener != null)
            actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                    actionCommand != null ? actionCommand : label));
    }

    public void mousePressed(MouseEvent e) {
        pressed = true;
        requestFocus();
        repaint();
    }

    public void mouseReleased(MouseEvent e) {
        pressed = false;
        repaint();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void focusGained(FocusEvent e) {
        focused = true;
        repaint();
    }

    public void focusLost(FocusEvent e) {
        focused = false;
        repaint();
    }
}
