/*
 * Holds a mutable int that can be copied to and from other MutableInts and can follow an IntOption
 * as its observer. Every copy and compare method casts its argument to MutableInt, so an argument
 * of another type throws ClassCastException.
 */
package unnamed;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public class MutableInt implements Serializable, Copyable, ObjectModel,
	Observer {
    public int value;

    public int hashCode() {
	// The hash is simply the held value, so equal values give equal hashes.
	return value;
    }

    public MutableInt() {
	this(0);
    }

    public MutableInt(int v) {
	value = v;
    }

    public void copyFrom(Copyable c) {
	value = ((MutableInt) c).value;
    }

    public void setValue(int v) {
	value = v;
    }

    public Object clone() {
	return new MutableInt(value);
    }

    /**
     * Compares values only; null or another type fails at the cast.
     */
    public boolean sameValue(Object other) {
	return value == ((MutableInt) other).value;
    }

    public void copyTo(Object other) {
	((MutableInt) other).value = value;
    }

    public void assignFrom(Object value1) {
	value = ((MutableInt) value1).value;
    }

    public void update(Observable o, Object arg) {
	// Updates from any other Observable are ignored.
	if (o instanceof IntOption) setValue(((IntOption) o).value);
    }

    public ObjectModel create() {
	return new MutableInt();
    }

    public Copyable copy() {
	Copyable c = new MutableInt();
	c.copyFrom(this);
	return c;
    }
}
