package unnamed;

import java.awt.Component;
import java.awt.Container;

/**
 * Lightweight panel that holds the widgets of one control.
 */
public class WidgetPanel extends Container implements FocusTarget {
    public void addControl(Object widget) {
        // widget must be a Component; the cast throws otherwise.
        add((Component) widget);
    }
}
