package unnamed;

import java.awt.event.ItemListener;

/**
 * Checkbox widget; item events report every change of the state by the user.
 */
public interface CheckboxControl extends FocusTarget {
    public void addItemListener(ItemListener l);
    public boolean getState();
    /**
     * Sets the state; CheckboxWidget sends no item event for it.
     */
    public void setState(boolean state);
}
