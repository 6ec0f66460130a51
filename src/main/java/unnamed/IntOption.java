/*
 * An observable int setting with a key; setValue stores a value and notifies observers, always
 * when forced and otherwise only on a real change.
 */
package unnamed;

import java.util.Observable;

public class IntOption extends Observable implements Identified {
    public int value;
    public boolean forced;
    public String key;

    public IntOption(final String key, final int value) {
        this.forced = false;
        this.setValue(value);
        this.key = key;
    }

    /**
     * No observer is attached yet, so the initial setValue notifies no one.
     */
    public IntOption(final String key, final int value, final boolean forced) {
        this.forced = false;
        this.forced = forced;
        this.setValue(value);
        this.key = key;
    }

    // a forced option notifies its observers even when the value is unchanged
    public synchronized void setValue(final int newValue) {
        if (this.forced || newValue != this.value) {
            this.value = newValue;
            this.setChanged();
            this.notifyObservers();
        }
    }

    public int getValue() {
        return this.value;
    }

    public String getKey() {
        return this.key;
    }
}
