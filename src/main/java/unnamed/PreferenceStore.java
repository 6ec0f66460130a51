package unnamed;

import java.awt.Font;

/**
 * Fonts shared by the inspector and the views; load sets them.
 */
public class PreferenceStore {
    public Font labelFont;

    public void load() {
        labelFont = new Font("SansSerif", Font.PLAIN, 11);
    }
}
