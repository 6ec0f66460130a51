package unnamed;

/**
 * A boolean state, edited by the inspector through getBool/setBool; valid tells whether the
 * elements it controls count as valid.
 */
public class BoolValue {
	public boolean value;
	public boolean valid = true;

	public BoolValue() {
	}

	public BoolValue(boolean b) {
		value = b;
	}

	public void setValue(boolean b) {
		value = b;
	}

	public Boolean getBool() {
		// A new Boolean object on each call.
		return new Boolean(value);
	}

	public void setBool(Boolean b) {
		// b must not be null, or unboxing it throws NullPointerException.
		value = b.booleanValue();
	}
}
