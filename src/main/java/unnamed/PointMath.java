package unnamed;

/**
 * Arithmetic on screen points.
 */
public class PointMath {
	/** Sets dst to the point halfway between a and b. */
	public static void midpoint(OscillatorState dst, OscillatorState a, OscillatorState b) {
		// The mean of the two x positions and of the two y positions, e.g. (0,0) and (4,2) give
		// (2,1).
		dst.setCoords((a.getXPos() + b.getXPos()) / 2, (a.getYPos() + b.getYPos()) / 2);
	}
}
