package unnamed;

/**
 * Something that redraws or recomputes itself after an undo step.
 */
public interface Refreshable {
}
