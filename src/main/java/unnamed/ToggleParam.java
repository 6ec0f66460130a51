/*
 * A boolean parameter shown as a checkbox; each user toggle reports the control to the controller
 * through valueChanged.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ToggleParam extends ControlBase implements ItemListener {
  private CheckboxControl checkbox = UiConstants.createCheckbox("");

  public ToggleParam() {
    this.checkbox.addItemListener(this);
  }

  /**
   * iffy is ignored, and the state is written only when it differs from what the box already
   * shows.
   */
  public void setValue(Object obj, boolean iffy) {
    boolean b = ((Boolean) obj).booleanValue();

    if (b != this.checkbox.getState())
      this.checkbox.setState(b);
  }

  public Object getValue() {
    // Reads the live checkbox state each time rather than a stored copy.
    return new Boolean(this.checkbox.getState());
  }

  public FocusTarget getComponent() {
    return this.checkbox;
  }

  public void itemStateChanged(ItemEvent ev) {
    super.controller.valueChanged(this);
  }
}
