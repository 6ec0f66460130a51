package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * Base of every tool. A tool is bound to its document (setApp), started and stopped (activate,
 * deactivate), told that the selection changed (refresh), and gets the mouse events of the views:
 * each hook receives the event, the mouse position in world coordinates and the view.
 */
public abstract class ToolController extends ToolItem implements ModeContext, AppAware {

	public App app;

	// a sticky view passes its events only to tools that are always active
	public boolean alwaysActive = false;

	public void setApp(App app) {
		this.app = app;
	}

	public void activate() {
	}

	public void deactivate() {
	}

	/** The selection changed from outside the tool. */
	public void refresh() {
	}

	/** Drops a gesture begun but not finished (Escape). */
	public void cancel() {
	}

	/** Goes back to the tool's first step (Escape, after cancel). */
	public void reset() {
	}

	/** A popup trigger shows the context menu instead of reaching the tool. */
	public boolean acceptsPopup() {
		return true;
	}

	/** Prefix of the tool's message keys. */
	public String getCommandName() {
		return getClass().getName();
	}

	/** The tool's toolbar button: a press makes it the document's tool. */
	public FocusTarget getToolComponent() {
		ButtonLike b = UiConstants.createButton(Localizer.translate(getClass().getName()));
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (app.tools.tool instanceof ToolController)
					((ToolController) app.tools.tool).deactivate();
				app.tools.setTool(ToolController.this);
				activate();
			}
		});
		return b;
	}

	public void mousePressed(MouseEvent e, Kernel worldPos, CinderellaPort port) {
	}

	public void mouseReleased(MouseEvent e, Kernel worldPos, CinderellaPort port) {
	}

	/** A release close to its press (EditorInputHandler), after mouseReleased. */
	public void handleClick(MouseEvent e, Kernel worldPos, CinderellaPort port) {
	}

	public void mouseDragged(MouseEvent e, Kernel worldPos, CinderellaPort port) {
	}

	public void handleMove(MouseEvent e, Kernel worldPos, CinderellaPort port) {
	}
}
