package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * Common superclass of the elements that can be docked to another element or float on the view:
 * texts, logic buttons and IFS pictures.
 */
public abstract class Dockable extends PGElement {
}
