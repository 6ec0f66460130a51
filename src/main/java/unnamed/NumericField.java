/*
 * Base for text-entry parameter fields: a five-column text input whose action event calls the
 * controller's valueChanged. Subclasses convert between text and value and register the listener.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

public abstract class NumericField extends ControlBase implements ActionListener
{
  public TextInput textField = UiConstants.createTextInput(5);
  public DecimalFormat format = new DecimalFormat("##0.##");

  public abstract void setValue(Object obj, boolean iffy);

  public abstract Object getValue();

  public FocusTarget getComponent()
  {
    return this.textField;
  }

  public void actionPerformed(ActionEvent ev)
  {
    super.controller.valueChanged(this);
  }
}
