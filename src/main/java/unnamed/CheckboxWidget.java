/*
 * Hand-drawn AWT checkbox: a mouse click flips the state through setState, which repaints, and
 * then sends an ITEM_STATE_CHANGED event to the listeners chained by AWTEventMulticaster. A call
 * of setState from code only repaints and sends no event.
 */
package unnamed;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Lightweight checkbox: a click toggles the state and sends an item event; setState sends none.
 */
public class CheckboxWidget extends Component implements CheckboxControl, ItemSelectable {
    public String label;
    public boolean state = false;
    public ItemListener itemListener;

    public CheckboxWidget(String label) {
        this.label = label;
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The state flips before the event is built, so listeners read the new state, and
                // SELECTED means the box is now checked.
                setState(!state);
                if (itemListener != null)
                    itemListener.itemStateChanged(new ItemEvent(CheckboxWidget.this,
                            ItemEvent.ITEM_STATE_CHANGED, label,
                            state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
            }
        });
    }

    public void addItemListener(ItemListener l) {
        // itemListener stays null until the first add, which is why the click handler checks it.
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    public void removeItemListener(ItemListener l) {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    public Object[] getSelectedObjects() {
        // Under the ItemSelectable contract, null means nothing is selected.
        return state ? new Object[] {label} : null;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
        repaint();
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        // The 16 pixels cover the box and the gap before the label, which starts at x=16.
        return new Dimension(16 + fm.stringWidth(label), Math.max(14, fm.getHeight()));
    }

    public void paint(Graphics g) {
        // Centres the 12-pixel box vertically; a height of 20 gives y=4.
        int y = (getSize().height - 12) / 2;
        g.setColor(Color.white);
        g.fillRect(1, y, 11, 11);
        g.setColor(Color.gray);
        g.drawRect(1, y, 11, 11);
        g.setColor(Color.black);
        if (state) {
            g.drawLine(3, y + 5, 5, y + 8);
            g.drawLine(5, y + 8, 10, y + 3);
        }
        g.setFont(getFont());
        g.drawString(label, 16, y + 10);
    }
}
