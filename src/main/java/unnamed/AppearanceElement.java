package unnamed;

import de.telnetec.ports.Appearance;

/**
 * Has the appearance it is drawn with (a drawable, Action).
 */
public interface AppearanceElement {
	/**
	 * The appearance it is drawn with: colours, line style, visibility.
	 */
	public Appearance getAppearance();
}
