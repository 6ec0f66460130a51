package unnamed;

import de.telnetec.geometry.PGLogic;

/**
 * Keeps the logic elements (buttons) of a document that the logic circuits can use.
 */
public interface LogicManager {
	/**
	 * Makes the logic element available to the document's logic circuits.
	 */
	public void register(PGLogic logic);
}
