/*
 * An integer field: setValue shows a formatted int, or an empty box when iffy; getValue parses the
 * text back, and Enter reports a change.
 */
package unnamed;

public class IntegerField extends NumericField {
  private IntOption intValue = new IntOption("int", 0);

  public IntegerField() {
    super.textField.addActionListener(this);
  }

  public void setValue(Object obj, boolean iffy) {
    if (iffy) {
      super.textField.setText("");
    } else {
      this.intValue.setValue(((Integer) obj).intValue());
      StringBuffer text = new StringBuffer(40);
      NumberFormatter.format(text, this.intValue.getValue());
      super.textField.setText(text.toString());
    }
  }

  public Object getValue() {
    String text = super.textField.getText();
    int n = 0;
    // Commas become dots before parsing. "3,5" becomes "3.5", which Integer rejects, so the result
    // is 0, as for any unparseable text.
    text = text.replace(',', '.');
    try {
      n = new Integer(text).intValue();
    } catch (Exception ex) {
    }
    return new Integer(n);
  }
}
