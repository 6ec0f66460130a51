package unnamed;

/**
 * A toolbar as ToolbarArrayBuilder fills it: items, separator lines (addSeparator) and
 * spaces (addSpacer).
 */
public interface ToolbarTarget {
	public void addItem(FocusTarget item);

	public void addSeparator();

	public void addSpacer();
}
