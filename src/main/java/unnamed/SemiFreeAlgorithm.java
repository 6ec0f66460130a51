package unnamed;

/**
 * An algorithm whose output counts as free only in some states.
 */
public interface SemiFreeAlgorithm {

	/**
	 * Asked per state: the answer may differ as the construction changes.
	 */
	public boolean isFree();
}
