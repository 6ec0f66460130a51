package unnamed;

/**
 * A point of the wiring that the mouse does not drag: it moves with its component.
 */
public class FixedPoint extends PointElement {
}
