package unnamed;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public class ImageUtil {
    /**
     * owner of the program's dialogs; null until the program has a frame
     */
    public static Frame owner;

    /**
     * Null until setOwner has been called.
     */
    public static Frame getFrame() {
        return owner;
    }

    /** The image of that name among the program's resources, null when there is none. */
    public static Image loadImage(String name) {
        // The leading slash looks the name up from the root of the class path, not from this
        // class's package.
        URL u = ImageUtil.class.getResource("/" + name);
        // A missing resource gives null here rather than an image that never loads.
        return u == null ? null : Toolkit.getDefaultToolkit().getImage(u);
    }

    /** Lays the frame out and draws it again, e.g. after a menu choice changed what it shows. */
    public static void refreshFrame(Frame f) {
        f.validate();
        f.repaint();
    }

    public static void setOwner(Frame f) {
        owner = f;
    }
}
