package unnamed;

import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * What the program knows about the machine it runs on; detect reads it.
 */
public class PlatformInfo {
    public static boolean isMacOsX = false;
    // any mouse button drags, not only the left one (setting debugMode)
    public static boolean debugMode = false;

    /** The background of the platform's panels, e.g. under a toolbar. */
    public static void drawBackground(Graphics g, int w, int h) {
        g.setColor(SystemColor.control);
        g.fillRect(0, 0, w, h);
    }

    public static void detect() {
        // An absent os.name counts as "", which leaves isMacOsX false.
        isMacOsX = System.getProperty("os.name", "").startsWith("Mac OS X");
        // Needs App.getInstance() to be set, since the setting is read from the running
        // application.
        debugMode = App.getInstance().getBoolean("debugMode", false);
    }
}
