package unnamed;

import de.telnetec.geometry.PGElement;

/**
 * The element of an algorithm that draws itself (an AlgorithmPainter).
 */
public class AlgorithmElement extends PGElement {
}
