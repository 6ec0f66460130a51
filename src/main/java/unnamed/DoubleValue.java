package unnamed;

/**
 * A double the inspector edits through getDoub/setDoub.
 */
public class DoubleValue {
	public double value;

	public DoubleValue(double v) {
		value = v;
	}

	public Double getDoub() {
		// Boxes the value for the inspector.
		return new Double(value);
	}

	public void setDoub(Double d) {
		// A null d throws NullPointerException.
		value = d.doubleValue();
	}
}
