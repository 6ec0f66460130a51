package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;

public class WindowUtil {
    /**
     * The frame that holds the component the event came from, or null.
     */
    public static Frame frameOf(MouseEvent e) {
        Component c = e.getComponent();
        while (c != null && !(c instanceof Frame))
            c = c.getParent();
        return (Frame) c;
    }
}
