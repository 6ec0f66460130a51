package unnamed;

/**
 * An inspector item that shows and edits the value of linked properties. setValue shows a value,
 * or no value when multi is set because the linked values differ.
 */
public interface InspectorControl extends InspectorItem {
    /**
     * The value the control holds now, as the user may have edited it.
     */
    public Object getValue();
    public void setValue(Object value, boolean multi);
    public void setInspector(BehaviorRegistry inspector);
}
