package unnamed;

import java.awt.Frame;

public class ImageUtil {
    /**
     * owner of the program's dialogs; null until the program has a frame
     */
    public static Frame owner;

    public static Frame getFrame() {
        return owner;
    }

    public static void setOwner(Frame f) {
        owner = f;
    }
}
