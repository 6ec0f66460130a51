/*
 * An AWT Checkbox with a label that also serves as a CheckboxControl.
 */
package unnamed;

import java.awt.Checkbox;

public class LabelCheckbox extends Checkbox implements CheckboxControl {
  public LabelCheckbox(String label) {
    super(label);
  }
}
