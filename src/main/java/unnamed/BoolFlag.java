package unnamed;

/**
 * Inspector text control for a value shown as text, such as an element's label (PGElement
 * registers it for "Label"). set(false) locks the field, reset empties it.
 */
public class BoolFlag extends NumericField {
    public BoolFlag() {
        // The field's action events go to this control.
        super.textField.addActionListener(this);
    }

    /**
     * A null value or iffy shows an empty field; otherwise the value's text.
     */
    public void setValue(Object obj, boolean iffy) {
        super.textField.setText(iffy || obj == null ? "" : obj.toString());
    }

    public Object getValue() {
        return super.textField.getText();
    }

    public void set(boolean editable) {
        super.textField.setEnabled(editable);
    }

    public void reset() {
        super.textField.setText("");
    }
}
