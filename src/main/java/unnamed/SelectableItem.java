package unnamed;

/**
 * Something of the circuit panel that can be selected: a component, a wire or a point.
 */
public interface SelectableItem {
	public boolean isSelected();

	public void setSelected(boolean selected);
}
