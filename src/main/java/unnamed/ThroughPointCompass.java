package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

/**
 * Circle around a point whose radius is the number of a label (a measure's GlyphElement), in the
 * algorithm's geometry.
 */
public class ThroughPointCompass extends Algorithm {

	public Kernel center;
	public Complex radius;
	public ColorScheme circle;
	private Complex radiusSquared = new Complex();

	public void update() {
		// The circle is computed from the center and the squared radius: a value of 3 gives 9.
		radiusSquared.assign(radius).multiply(radius);
		geometry.computeCircle(center, radiusSquared, circle);
		// The circle takes the center's flags before it is normalized.
		circle.matrixFlags = center.flags;
		circle.normalize();
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		// These are the inputs' own vector and value objects, so update reads their current state.
		center = ((PGPoint) inputs[0]).vector;
		radius = ((GlyphElement) inputs[1]).value;
	}

	/**
	 * The point comes first, then the label.
	 */
	public void setArguments(ElementList el) {
		setElements(new PGElement[] { el.getPoint(0), (PGElement) el.elementAt(1) });
	}

	public PGElement[] createElements() {
		// circle must exist before update writes into it.
		circle = createCircle(geometry);
		return outputs;
	}
}
