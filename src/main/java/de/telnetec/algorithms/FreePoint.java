package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

import unnamed.Kernel;
import unnamed.Labelable;

/**
 * Free point. Its position is the free parameter; the construction keeps it in vectors and
 * derivedVectors like the state of the bound points.
 */
public class FreePoint extends Algorithm implements Labelable {

	public PGPoint point;

	public Kernel position = new Kernel();

	// the move from start to end, set up by normalize
	public Kernel start = new Kernel();
	public Kernel end = new Kernel();
	public Kernel mouseTarget = new Kernel();
	public boolean dragging;

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = new PGPoint();
		point = (PGPoint) outputs[0];
		point.algorithm = this;
		return outputs;
	}

	public void update() {
		// The output only shows the stored position. A move reaches it through commit or
		// onParameterChange.
		point.vector.assign(position);
	}

	public void setPosition(PGElement changed, Kernel p) {
		mouseTarget.assign(p);
		// A position set from outside clears dragging, so normalize aims at the target, not at a
		// perturbation.
		dragging = false;
	}

	/**
	 * While dragging (onMouseDown) the end is a 0.02 perturbation of the current position,
	 * otherwise the mouse target.
	 */
	public void normalize() {
		// The move starts at the point's current place.
		start.assign(point.vector).normalize();
		if (dragging) {
			// While dragging, the move goes only 0.02 away from where the point is.
			end.assign(start).perturb(0.02);
		} else {
			end.assign(mouseTarget).normalize();
		}
	}

	public void commit() {
		position.assign(end);
	}

	public void onMouseDown() {
		dragging = true;
	}

	public void onParameterChange(Complex c) {
		position.setInterpolated(start, end, c).normalize();
	}

	public void registerListeners() {
		super.registerListeners();
		// position goes into both lists, so the construction handles it like the state of bound
		// points. unregisterListeners must remove it from both.
		construction.vectors.add(position);
		construction.derivedVectors.add(position);
	}

	public void unregisterListeners() {
		super.unregisterListeners();
		construction.vectors.remove(position);
		construction.derivedVectors.remove(position);
	}

	public int getStateCount() {
		// One entry, the position, matching saveState and loadState.
		return 1;
	}

	public void loadState(Vector v) {
		// Copies the values in, so position stays the object registered in the construction's
		// lists.
		position.assign((Kernel) v.elementAt(0));
	}

	public void saveState(Vector v) {
		// Adds the live Kernel, so later changes to position show in the saved vector.
		v.addElement(position);
	}

	public String getDescription() {
		return super.getDescription() + ";" + position;
	}
}
