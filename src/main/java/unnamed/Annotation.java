package unnamed;

import de.telnetec.algorithms.Algorithm;

/**
 * Base of the algorithms that annotate the construction; the file has them after the texts.
 */
public abstract class Annotation extends Algorithm {
}
