package unnamed;

/**
 * The selection of a construction (Program.selection): the selected flags of its elements. The
 * tools clear it and read it under several names.
 */
public class Selection {

	public PGElementList elements;

	public Selection(PGElementList elements) {
		this.elements = elements;
	}

	public void deselectAll() {
		elements.deselectAll();
	}

	public void clear() {
		deselectAll();
	}

	public void clearSelection() {
		deselectAll();
	}

	/** The selected elements in the order of the construction. */
	public ElementList getSelected() {
		return elements.collectMarked();
	}

	public ElementList getElements() {
		return getSelected();
	}
}
