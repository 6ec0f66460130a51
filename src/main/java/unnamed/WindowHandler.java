package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides a window when it is closed; one shared instance serves all dialogs.
 */
public class WindowHandler extends WindowAdapter {
    private static WindowHandler shared = new WindowHandler();

    public static WindowHandler getInstance() {
        return shared;
    }

    public void windowClosing(WindowEvent e) {
        e.getWindow().setVisible(false);
    }
}
