package unnamed;

/**
 * The selection of a construction (Program.selection): the selected flags of its elements. The
 * tools clear it under two names.
 */
public class Selection {

	public PGElementList elements;

	public Selection(PGElementList elements) {
		this.elements = elements;
	}

	public void deselectAll() {
		elements.deselectAll();
	}

	/**
	 * A second name for deselectAll. Only the flags are cleared; the element list stays.
	 */
	public void clear() {
		deselectAll();
	}

	/** The selected elements in the order of the construction. */
	public ElementList getSelected() {
		return elements.collectSelected();
	}
}
