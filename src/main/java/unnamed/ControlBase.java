package unnamed;

/**
 * Base of the inspector controls. A control shows a value on its component and reports each edit
 * to the inspector that registered it.
 */
public abstract class ControlBase implements InspectorControl, ModeContext {
    /**
     * Null until setInspector is called, so edits cannot be reported before then.
     */
    public BehaviorRegistry controller;
    private boolean special;

    public abstract FocusTarget getComponent();

    public abstract void setValue(Object value, boolean multi);

    public abstract Object getValue();

    public void setInspector(BehaviorRegistry inspector) {
        controller = inspector;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    /** Names the control in a control panel's log. */
    public String getKey() {
        // The fully qualified class name, so two controls of the same class share a key.
        return getClass().getName();
    }

    /** The component a control panel (CustomControl) shows. */
    public Object createControl() {
        // By default the control's own component.
        return getComponent();
    }
}
