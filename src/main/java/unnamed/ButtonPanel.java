package unnamed;

import java.awt.Component;
import java.awt.Container;

/**
 * Panel of buttons and sliders laid out by a FormLayout.
 */
public class ButtonPanel extends Container {
    public ButtonPanel() {
        setLayout(new FormLayout());
    }

    /**
     * pos is the FormLayout constraint; widget must be a Component, or the cast throws.
     */
    public void place(String pos, Object widget) {
        add(pos, (Component) widget);
    }

    /** Adds a button to the current row. */
    public void add(ButtonLike button) {
        add("", (Component) button);
    }
}
