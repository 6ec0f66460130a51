package unnamed;

/**
 * The place of a dockable element in the view that hosts it.
 */
public interface PortPosition {
}
