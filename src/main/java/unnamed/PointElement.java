package unnamed;

/**
 * A point of the wiring that the drawing handler starts or ends a wire chain on: the bends and
 * ends it places, and the components' pins.
 */
public class PointElement extends Endpoint {
}
