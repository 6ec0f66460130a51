package unnamed;

import java.awt.Component;
import java.awt.Frame;

/**
 * Toolkit dialog; place adds a widget with its FormLayout position string.
 */
public class Dialog extends java.awt.Dialog {
    public Dialog(Frame owner) {
        super(owner);
    }

    /** Adds a widget in the dialog's layout order. */
    public void addWidget(Object widget) {
        // widget must be a Component, or the cast throws ClassCastException.
        add((Component) widget);
    }

    public void place(String pos, Object widget) {
        // pos is the layout constraint passed along with the widget.
        add(pos, (Component) widget);
    }
}
