package unnamed;

import java.util.Vector;

/**
 * The derived state objects algorithms register with the Program (add, remove); bind gives it the
 * Program's drawState.
 */
public class AlgorithmContext extends Vector {
	public ValueHolder state;

	public void bind(ValueHolder h) {
		// Each bind replaces the previous state.
		state = h;
	}
}
