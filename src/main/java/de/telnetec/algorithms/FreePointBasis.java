package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import unnamed.Kernel;

/**
 * Free point of a canvas with a basis: its position is kept relative to the basis point (the
 * origin of the canvas' frame), so the point goes along when the basis moves.
 */
public class FreePointBasis extends FreePoint {

	public Kernel origin;
	private Kernel shift = new Kernel();
	private Complex w = new Complex(), z = new Complex();

	public void setElements(PGElement[] p) {
		super.setElements(p);
		// Input 0 is the basis point.
		origin = ((PGPoint) inputs[0]).vector;
	}

	/**
	 * The point is the position translated by the origin: (x w + u z, y w + v z, z w) for the
	 * position (x, y, z) and the origin (u, v, w).
	 */
	public void update() {
		w.assign(origin.zRe, origin.zIm);
		z.assign(position.zRe, position.zIm);
		shift.assign(origin).scale(z);
		// Only the x and y of the shift count. The z of the result is position z times origin z
		// alone. Example: origin (2, 3, 1) and position (1, 1, 1) give (3, 4, 1).
		shift.zRe = 0;
		shift.zIm = 0;
		point.vector.assign(position).scale(w).add(shift).setFlags(origin.flags);
	}

	public void commit() {
		super.commit();
		// The position is stored relative to the origin, so update's translation gives back the
		// committed point. Example: end (3, 4, 1) with origin (2, 3, 1) is kept as (1, 1, 1).
		toBasis(position);
	}

	public void onParameterChange(Complex c) {
		super.onParameterChange(c);
		// Each step of the move is stored relative to the origin, as commit does.
		toBasis(position);
	}

	/**
	 * k := k translated by minus the origin.
	 */
	private void toBasis(Kernel k) {
		w.assign(origin.zRe, origin.zIm);
		z.assign(k.zRe, k.zIm);
		shift.assign(origin).scale(z);
		shift.zRe = 0;
		shift.zIm = 0;
		// Scaling by w keeps the z in step with update. Translating back gives (x w^2, y w^2, z
		// w^2), the same projective point.
		k.scale(w).subtract(shift).normalize();
	}
}
