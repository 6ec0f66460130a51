package unnamed;

/**
 * The two lines are parallel in the geometry of the first.
 */
public class ParallelConjecture extends Conjecture {

	public void compute() {
		valid = elements[0].isCoincident(elements[1]);
	}

	public boolean equals(Object o) {
		// Equal to another parallel conjecture when hasElements holds for that conjecture's
		// elements.
		return o instanceof ParallelConjecture && hasElements((Step) o);
	}
}
