package unnamed;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides a window when it is closed; one shared instance serves all dialogs.
 */
public class WindowHandler extends WindowAdapter {
    /**
     * Made with the no-argument constructor (exit false, focus null), so it only hides windows.
     */
    private static WindowHandler shared = new WindowHandler();

    public static WindowHandler getInstance() {
        return shared;
    }

    // closing ends the program
    public boolean exit;
    // gets the focus when the window opens (a dialog's default button)
    public Component focus;

    public WindowHandler() {
    }

    public WindowHandler(boolean exit, Component focus) {
        this.exit = exit;
        this.focus = focus;
    }

    public void windowOpened(WindowEvent e) {
        // Without a focus component, the window keeps the focus AWT gives it.
        if (focus != null)
            focus.requestFocus();
    }

    public void windowClosing(WindowEvent e) {
        // The window is hidden, not disposed. With exit set, the program ends right after.
        e.getWindow().setVisible(false);
        if (exit)
            System.exit(0);
    }
}
