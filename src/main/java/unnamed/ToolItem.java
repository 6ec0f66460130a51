package unnamed;

/**
 * An item of a toolbar (ToolbarArrayBuilder): a tool (ToolController), whose button makes it the
 * document's tool, or an action (Action), whose button performs it.
 */
public abstract class ToolItem {

	/** The button of a tool; null for an action. */
	public FocusTarget getToolComponent() {
		// ToolController overrides this with its button.
		return null;
	}

	/** The button of an action; null for a tool. */
	public FocusTarget getActionComponent() {
		return null;
	}
}
