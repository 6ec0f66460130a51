package unnamed;

/**
 * Marks a class that paints itself in a port.
 */
public interface Drawable {
}
