package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

/**
 * Draggable point on an arc. The free parameter is the direction from the circle's centre to the
 * point (a vector with z = 0); where that ray leaves the arc, the point stays at the nearer end.
 */
public class ArcPoint extends Algorithm implements Labelable {

	public PGArc arc;
	public PGPoint point;
	public Kernel direction = new Kernel(1, 0, 0);

	// the move from start to end, set up by normalize
	public Kernel start = new Kernel();
	public Kernel end = new Kernel();
	public Kernel mouseTarget = new Kernel();
	public boolean dragging;

	private Kernel center = new Kernel(), line = new Kernel();
	private Kernel a = new Kernel(), b = new Kernel(), diff = new Kernel();
	private Kernel first = new Kernel(), middle = new Kernel(), last = new Kernel();
	private Complex det = new Complex();

	public void update() {
		center.centerOf(arc.conicData).dehomogenize();
		// The line through the centre in the free direction.
		line.cross(center, direction);
		arc.conicData.intersectLine(line, a, b);
		// Of the two intersections, keeps the one further along the direction, where the ray
		// leaves the circle.
		if (along(b) > along(a))
			a.assign(b);
		first.assign(arc.firstPoint).dehomogenize();
		middle.assign(arc.center).dehomogenize();
		last.assign(arc.secondPoint).dehomogenize();
		a.dehomogenize();
		// off the arc when a and the middle point lie on different sides of the chord
		if (det.det(first, last, a).real * det.det(first, last, middle).real < 0) {
			b.assign(a).subtract(first);
			double toFirst = b.normSq();
			b.assign(a).subtract(last);
			// Snaps to whichever end is nearer.
			a.assign(toFirst < b.normSq() ? first : last);
		}
		// The point takes over the conic's flags.
		point.vector.assign(a).setFlags(arc.conicData.matrixFlags);
	}

	/**
	 * How far k lies from the centre in the free direction.
	 */
	private double along(Kernel k) {
		diff.assign(k).dehomogenize().subtract(center);
		// Not normalised: the value is scaled by the length of direction, so it only serves for
		// comparing.
		return diff.xRe * direction.xRe + diff.yRe * direction.yRe;
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		arc = (PGArc) inputs[0];
	}

	public PGElement[] createElements() {
		point = new PGPoint();
		point.algorithm = this;
		outputs = new PGElement[] { point };
		return outputs;
	}

	public void setPosition(PGElement changed, Kernel p) {
		mouseTarget.assign(p);
		// Clearing dragging makes normalize aim at the mouse target.
		dragging = false;
	}

	/**
	 * Both ends are directions from the centre; while dragging (onMouseDown) the end is a 0.02
	 * perturbation of the start, otherwise the direction of the mouse target.
	 */
	public void normalize() {
		center.centerOf(arc.conicData).dehomogenize();
		start.assign(point.vector).dehomogenize().subtract(center);
		if (dragging)
			end.assign(start).perturb(0.02);
		else
			end.assign(mouseTarget).dehomogenize().subtract(center);
		// z is zeroed so end is a direction, like direction itself.
		end.zRe = 0;
		end.zIm = 0;
	}

	public void commit() {
		direction.assign(end);
	}

	public void onMouseDown() {
		dragging = true;
	}

	public void onParameterChange(Complex c) {
		direction.setInterpolated(start, end, c);
	}

	public void registerListeners() {
		super.registerListeners();
		// direction is added to both lists; unregisterListeners must remove it from both.
		construction.vectors.add(direction);
		construction.derivedVectors.add(direction);
	}

	public void unregisterListeners() {
		super.unregisterListeners();
		construction.vectors.remove(direction);
		construction.derivedVectors.remove(direction);
	}

	public int getStateCount() {
		// One state item: direction, which loadState expects at index 0.
		return 1;
	}

	public void loadState(Vector v) {
		direction.assign((Kernel) v.elementAt(0));
	}

	public void saveState(Vector v) {
		v.addElement(direction);
	}

	public boolean matchesAlgorithm(Algorithm d) {
		// Two points on the same arc count as the same algorithm, wherever they lie.
		return d instanceof ArcPoint && d.getInputs()[0] == inputs[0];
	}
}
