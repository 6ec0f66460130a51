package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;

/**
 * The Euclidean midpoint whatever the view's geometry, e.g. the anchor of a distance label.
 */
public class EuclideanMid extends Mid {

	public EuclideanMid() {
		// Fixed to Euclidean, so Mid's weights are equal and the midpoint is p + q.
		geometry = Geometry.EUCLIDEAN;
	}
}
