package unnamed;

/**
 * Holds the tool a document's views send their mouse events to (App.tools); setting one does not
 * activate it.
 */
public class ToolManager {

	public AppAware tool;

	public void setTool(AppAware t) {
		// The previous tool is not deactivated here; ToolController.select does that before
		// calling this.
		tool = t;
	}
}
