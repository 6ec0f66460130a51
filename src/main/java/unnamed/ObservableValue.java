package unnamed;

import java.util.Observable;

/**
 * One value that tells its observers when it is set, e.g. the document's status line.
 */
public class ObservableValue extends Observable {

	public Object value;
	// names the value, e.g. in the keys of its menu items' labels (ValueCheckboxMenuItem)
	public String id;

	public ObservableValue() {
	}

	public ObservableValue(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setValue(Object value) {
		this.value = value;
		// Without setChanged, notifyObservers tells no one; observers get the new value, and are
		// told even when it equals the old one.
		setChanged();
		notifyObservers(value);
	}
}
