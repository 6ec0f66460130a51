package unnamed;

/**
 * Marks elements that can carry arrow heads (segments and arcs); they get an ArrowType with their
 * appearance.
 */
public interface ArrowElement {
}
