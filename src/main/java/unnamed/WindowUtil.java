package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;

public class WindowUtil {
    /**
     * The frame that holds the component the event came from, or null.
     */
    public static Frame frameOf(MouseEvent e) {
        return frameOf(e.getComponent());
    }

    /**
     * The frame that holds c, or null.
     */
    public static Frame frameOf(Component c) {
        // Returns null when no ancestor is a Frame, for example for a component not yet added to a
        // window.
        while (c != null && !(c instanceof Frame))
            c = c.getParent();
        return (Frame) c;
    }

    /**
     * The URL of a file path; a path that is a URL already (an applet's code base) stays as it is.
     */
    public static String toUrl(String path) {
        if (path.indexOf(":/") > 1)
            return path;
        try {
            return new java.io.File(path).toURI().toURL().toString();
        } catch (java.net.MalformedURLException e) {
            // A path that cannot become a URL is returned unchanged.
            return path;
        }
    }

    /**
     * x of a point of c in the coordinates of c's frame.
     */
    public static int xOffsetIn(Component c, int x) {
        // Adds c's location and that of each parent below the frame; the frame's own position is
        // left out. For c at (5,0) in a panel at (20,0), x 3 gives 28.
        for (Component p = c; p != null && !(p instanceof Frame); p = p.getParent())
            x += p.getLocation().x;
        return x;
    }

    public static int yOffsetIn(Component c, int y) {
        // Same walk as xOffsetIn, for y.
        for (Component p = c; p != null && !(p instanceof Frame); p = p.getParent())
            y += p.getLocation().y;
        return y;
    }
}
