package unnamed;

import java.awt.event.ActionListener;

/**
 * Push button widget; a click sends an action event whose command is the button label.
 */
public interface ButtonLike extends FocusTarget {
    public void addActionListener(ActionListener l);

    /**
     * The command the action events carry instead of the label.
     */
    public void setActionCommand(String command);
}
