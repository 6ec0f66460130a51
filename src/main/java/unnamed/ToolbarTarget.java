package unnamed;

/**
 * A toolbar as ToolbarArrayBuilder fills it: items, separator lines (collapse) and spaces
 * (expand).
 */
public interface ToolbarTarget {
	public void addItem(FocusTarget item);

	public void collapse();

	public void expand();
}
