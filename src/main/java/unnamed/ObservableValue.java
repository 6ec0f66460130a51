package unnamed;

import java.util.Observable;

/**
 * One value that tells its observers when it is set, e.g. the document's status line.
 */
public class ObservableValue extends Observable {

	public Object value;

	public void setValue(Object value) {
		this.value = value;
		setChanged();
		notifyObservers(value);
	}
}
