package unnamed;

/**
 * Told when something it watches has changed (Exercise.listeners).
 */
public interface ChangeListener {
	/**
	 * Called after the change; it gets no detail of what changed.
	 */
	public void stateChanged();
}
