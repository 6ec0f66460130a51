package unnamed;

/**
 * Pixel circles given by the two ends of a diameter (the hyperbolic view draws a circle of the
 * disk this way).
 */
public class ConicBase {

	/** Sets center to the midpoint of the diameter from p to q. */
	public static void centerOfDiameter(OscillatorState center, OscillatorState p, OscillatorState q) {
		// Both coordinates are averaged, giving the midpoint of p and q.
		center.setCoords((p.getXPos() + q.getXPos()) / 2, (p.getYPos() + q.getYPos()) / 2);
	}

	/** The radius of the circle with the diameter from p to q. */
	public static double radiusOfDiameter(OscillatorState p, OscillatorState q) {
		// Half the distance from p to q: from (0, 0) to (6, 8) the distance is 10, so the radius
		// is 5.
		return Math.sqrt(p.squaredDistanceTo(q)) / 2;
	}
}
