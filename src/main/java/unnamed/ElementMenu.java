package unnamed;

import de.telnetec.geometry.PGElement;

import java.awt.Menu;

/**
 * The submenu of one element in a context menu, titled with its label.
 */
public class ElementMenu extends Menu {
	public PGElement element;

	/**
	 * Titled with the element's label at creation; the menu does not follow later renames.
	 */
	public ElementMenu(PGElement e) {
		super(e.getLabel());
		element = e;
	}
}
