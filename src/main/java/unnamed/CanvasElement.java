package unnamed;

/**
 * Something of the circuit panel that a click selects (DrawingToolHandler): a component, or the
 * tab of a palette group, which a click makes the current group.
 */
public interface CanvasElement {
	/**
	 * Called when a click in the circuit panel hits it.
	 */
	public void select();
}
