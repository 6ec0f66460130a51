/*
 * A double field: setValue shows the number, or an empty box when iffy; getValue parses the text,
 * and Enter reports a change.
 */
package unnamed;

public class ParamHandler extends NumericField {
  private DoubleModel doubleValue = new DoubleModel("double", 0.0D);

  public ParamHandler() {
    super.textField.addActionListener(this);
  }

  public void setValue(Object obj, boolean iffy) {
    if (iffy) {
      super.textField.setText("");
    } else {
      this.doubleValue.setValue(((Double) obj).doubleValue());
      StringBuffer text = new StringBuffer(40);
      NumberFormatter.format(text, this.doubleValue.getValue());
      super.textField.setText(text.toString());
    }
  }

  public Object getValue() {
    String text = super.textField.getText();
    double n = 0.0D;
    // Commas are accepted as decimal points, so "2,5" reads as 2.5. Unparseable text gives 0.0.
    text = text.replace(',', '.');
    try {
      n = new Double(text).doubleValue();
    } catch (Exception ex) {
    }
    return new Double(n);
  }
}
