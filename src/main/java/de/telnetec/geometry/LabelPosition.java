/*
 * Holds where a flat's label is drawn: pixel offsets, line width, a flip flag, separate ratios for
 * the plain and clipped cases, and a direction with a sign. All state travels through set, which
 * clone, copy, copyFrom, applyTo and storeFrom use, so every copy path carries the same fields.
 * setDirection replaces the direction but keeps it pointing the way the old one did.
 */
package de.telnetec.geometry;

import unnamed.Copyable;
import unnamed.ObjectModel;
import unnamed.Kernel;

public class LabelPosition implements Copyable, ObjectModel {

	public int offsetX = 3;
	public int offsetY = 3;
	public int lineWidth = 1;
	public boolean flipped = false;

	private double ratio = 0.0;

	private double clippedRatio = 0.2;

	private PGFlat flat;

	public Kernel direction = new Kernel();

	public int sign = 1;

	/**
	 * The seven values are written in the order of setLabelPos's parameters, so
	 * PGFlat.writeCommands can append this text as that call's argument list.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append('(');
		buf.append(offsetX);
		buf.append(',');
		buf.append(offsetY);
		buf.append(',');
		buf.append(lineWidth);
		buf.append(',');
		buf.append(flipped);
		buf.append(',');
		buf.append(ratio);
		buf.append(',');
		buf.append(clippedRatio);
		buf.append(',');
		buf.append(sign);
		buf.append(')');

		return buf.toString();
	}

	public LabelPosition(int x, int y, int l, boolean f, double ratio,
			double cratio, int s, PGElement p) {
		offsetX = x;
		offsetY = y;
		lineWidth = l;
		flipped = f;
		this.ratio = ratio;
		this.clippedRatio = cratio;

		sign = s;

		// The cast throws ClassCastException unless p is a PGFlat; direction becomes that flat's
		// vector multiplied by sign, so sign -1 stores the reversed vector.
		flat = (PGFlat) p;
		direction.assign(flat.vector);
		direction.scale(sign);

	}

	/**
	 * Leaves flat null and direction an empty Kernel until set or setDirection fills them.
	 */
	public LabelPosition() {
		flat = null;
	}

	public LabelPosition(PGFlat p) {
		flat = p;
	}

	public void copyFrom(Copyable labelPos) {
		set((LabelPosition) labelPos);
	}

	public void set(LabelPosition t) {
		offsetX = t.offsetX;
		offsetY = t.offsetY;
		lineWidth = t.lineWidth;
		flipped = t.flipped;
		ratio = t.ratio;
		// The flat is shared by reference, while direction is copied into this object's own Kernel
		// by assign.
		flat = t.flat;
		clippedRatio = t.clippedRatio;
		sign = t.sign;
		direction.assign(t.direction);
	}

	/**
	 * The flat must be the same object; every other field is compared by value.
	 */
	private boolean isSameAs(LabelPosition m) {
		return (offsetX == m.offsetX) && (offsetY == m.offsetY)
				&& (lineWidth == m.lineWidth) && (flipped == m.flipped)
				&& (flat == m.flat) && (ratio == m.ratio)
				&& (clippedRatio == m.clippedRatio) && (sign == m.sign)
				&& direction.sameAs(m.direction);
	}

	public Object clone() {
		LabelPosition labelPos = new LabelPosition(flat);
		labelPos.set(this);
		return labelPos;
	}

	// ObjectModel
	public boolean isSame(Object x) {
		return isSameAs((LabelPosition) x);
	}

	public void applyTo(Object x) {
		((LabelPosition) x).set(this);
	}

	public void storeFrom(Object x) {
		set((LabelPosition) x);
	}

	// takes over the new direction and keeps it oriented like the old one
	public void setDirection(Kernel v) {
		// sc is the real dot product of the new and old directions over all six components. For
		// example, old (1,0,…) and new (-1,0,…) give sc = -1, so the new vector is flipped to
		// (1,0,…) and sign becomes -1. With sc = 0 the vector is kept as given.
		double sc = v.xRe * direction.xRe + v.xIm * direction.xIm + v.yRe
				* direction.yRe + v.yIm * direction.yIm + v.zRe
				* direction.zRe + v.zIm * direction.zIm;
		direction.assign(v);
		sign = 1;
		if (sc < 0) {
			direction.scale(-1.0);
			sign = -1;
		}

	}

	public double getRatio(boolean isClipped) {
		return isClipped ? clippedRatio : ratio;
	}

	public void setRatio(double r, boolean isClipped) {
		if (isClipped)
			clippedRatio = r;
		else
			ratio = r;
	}

	public ObjectModel newInstance() {
		return new LabelPosition();
	}

	public Copyable copy() {
		// Unlike clone, the copy starts without a flat; set then takes the flat over from this
		// object.
		Copyable labelPos = new LabelPosition();
		labelPos.copyFrom(this);
		return labelPos;
	}

}
