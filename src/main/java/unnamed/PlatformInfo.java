package unnamed;

/**
 * What the program knows about the machine it runs on; detect reads it.
 */
public class PlatformInfo {
    public static boolean isMacOsX = false;
    // any mouse button drags, not only the left one (setting debugMode)
    public static boolean debugMode = false;

    public static void detect() {
        isMacOsX = System.getProperty("os.name", "").startsWith("Mac OS X");
        debugMode = App.getInstance().getBoolean("debugMode", false);
    }
}
