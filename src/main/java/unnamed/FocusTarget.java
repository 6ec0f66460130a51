package unnamed;

import java.awt.Font;

/**
 * Handle of a toolkit widget; every implementation is an AWT Component.
 */
public interface FocusTarget {
    /**
     * Same signature as Component.setFont, which every implementing widget inherits.
     */
    public void setFont(Font f);
}
