package unnamed;

/**
 * Runs after an inspector control has changed a property; context is the object the callback acts
 * on (the App or an element).
 */
public abstract class UpdateCallback {
	public Object context;

	public void setContext(Object o) {
		// Must be set before run, which acts on it.
		context = o;
	}

	/** Hook for callbacks that act on a second object besides their context. */
	public void bind(Object x) {
	}

	/**
	 * Called once the property has changed.
	 */
	public abstract void run();
}
