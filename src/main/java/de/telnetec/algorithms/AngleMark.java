package de.telnetec.algorithms;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import unnamed.GlyphElement;
import unnamed.Kernel;

/**
 * The mark of an angle at a vertex (inputs vertex, point on the first arm, point on the second
 * arm, and optionally the Angle's number, whose value then sets the sweep). The tool computes
 * before it creates the output, so the mark's points live here and the output shares them.
 */
public class AngleMark extends Algorithm {

	public Kernel vertex = new Kernel();
	public Kernel firstArm = new Kernel();
	public Kernel secondArm = new Kernel();
	// null for a mark on three points
	public Complex angle;

	public void update() {
		// Copied in place: the output holds these same Kernel objects, so it sees each update.
		vertex.assign(((PGPoint) inputs[0]).vector);
		firstArm.assign(((PGPoint) inputs[1]).vector);
		secondArm.assign(((PGPoint) inputs[2]).vector);
	}

	public void setElements(PGElement[] p) {
		super.setElements(p);
		// The fourth input, the Angle's number, is optional.
		angle = inputs.length > 3 ? ((GlyphElement) inputs[3]).value : null;
	}

	/**
	 * PGAngleMark's names: armEnd is the vertex, armStart and vertex the points on the arms.
	 */
	public PGElement[] createElements() {
		PGAngleMark m = new PGAngleMark();
		// Shares the kernels instead of copying them, so a later update moves the mark.
		m.armEnd = vertex;
		m.armStart = firstArm;
		m.vertex = secondArm;
		m.angleValue = angle;
		m.algorithm = this;
		outputs = new PGElement[] { m };
		return outputs;
	}

	public void attach() {
		// The tool computes before it creates the output, so outputs may still be null here.
		if (outputs != null)
			super.attach();
	}

	public void complete() {
		if (outputs != null)
			super.complete();
	}
}
