package unnamed;

/**
 * A value model with a key, which is also the key of its tooltip.
 */
public interface Identified {
}
