package unnamed;

import java.util.Observable;

/**
 * A boolean setting that notifies its Observable observers when it is set, like IntOption.
 */
public class BoolOption extends Observable {
	/**
	 * Assigned directly, it notifies no observer; only setValue does.
	 */
	public boolean value;
	public boolean forced;
	public String key;

	public BoolOption(String key, boolean value) {
		this(key, value, false);
	}

	public BoolOption(String key, boolean value, boolean forced) {
		this.key = key;
		this.value = value;
		this.forced = forced;
	}

	// the key names the option (its menu label and tooltip are translated from it)
	public String getKey() {
		return key;
	}

	// a forced option notifies its observers even when the value is unchanged
	public synchronized void setValue(boolean newValue) {
		if (forced || newValue != value) {
			value = newValue;
			// Without setChanged, notifyObservers tells no observer.
			setChanged();
			notifyObservers();
		}
	}
}
