package unnamed;

/**
 * Marks the algorithm of a mover that DefineLocus drops together with its road when the road is
 * picked again.
 */
public interface TemporaryMover {
}
