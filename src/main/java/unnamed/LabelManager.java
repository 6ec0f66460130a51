package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * Whatever shows element labels outside the views (for example an element list); it is told
 * when an element has been renamed.
 */
public interface LabelManager {
	/**
	 * Called after e has been renamed, so the label shown for it can follow.
	 */
	public void refreshLabel(PGElement e);
}
