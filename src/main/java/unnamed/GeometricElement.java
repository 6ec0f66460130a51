package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * Common superclass of the elements that carry coordinates: points, lines, conics and loci.
 */
public abstract class GeometricElement extends PGElement {
}
