package unnamed;

/**
 * An item of the inspector: a label or a control. Special items show only while the inspector
 * shows hidden items.
 */
public interface InspectorItem {
    /**
     * The component that stands for this item in the inspector.
     */
    public FocusTarget getComponent();
    public boolean isSpecial();
    public void setSpecial(boolean special);
}
