package unnamed;

/**
 * Told about each relation the construction announces.
 */
public interface StepListener {

	/**
	 * Called once for each announced relation, with the construction as source.
	 */
	public void stepChanged(StepChangedEvent e);
}
