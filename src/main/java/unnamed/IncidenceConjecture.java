package unnamed;

/**
 * The first element lies on the second, or the other way round for a point and a line.
 */
public class IncidenceConjecture extends Conjecture {

	public void compute() {
		// The order matters: isOn is asked of the first element about the second.
		valid = elements[0].isOn(elements[1]);
	}

	/**
	 * A Dependency on the same pair is equal, so a known incidence is not announced again.
	 */
	public boolean equals(Object o) {
		return o instanceof IncidenceConjecture && hasElements((Step) o);
	}
}
