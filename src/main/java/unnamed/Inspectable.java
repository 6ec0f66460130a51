package unnamed;

/**
 * Something the inspector shows: save registers its entries and controls with the registry,
 * restore takes them out again.
 */
public interface Inspectable {
	/**
	 * Restore takes out what save put into the same registry.
	 */
	public void save(BehaviorRegistry store);

	public void restore(BehaviorRegistry store);
}
