package unnamed;

/**
 * A value object that can take over the state of another of its kind.
 */
public interface Copyable {
	/**
	 * c is expected to be of the same kind as this object.
	 */
	public void copyFrom(Copyable c);
}
