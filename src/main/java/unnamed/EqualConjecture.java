package unnamed;

/**
 * The two elements are the same object of the drawing.
 */
public class EqualConjecture extends Conjecture {

	public void compute() {
		valid = elements[0].isOnLocus(elements[1]);
	}

	public boolean equals(Object o) {
		// Equal when the other is also an EqualConjecture on the same elements.
		return o instanceof EqualConjecture && hasElements((Step) o);
	}
}
