package unnamed;

import java.awt.Component;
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

	/** Binds the tool to the document, then lets it bind its algorithm there (attachAlgorithm). */
	public void setApp(App app) {
		this.app = app;
		attachAlgorithm(app);
	}

	/** The tool's algorithm takes the document's geometry and construction. */
	public void attachAlgorithm(App app) {
	}

	/** Makes the tool the current one: start. */
	public void activate() {
		start();
	}

	public void deactivate() {
		stop();
	}

	public void start() {
	}

	public void stop() {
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

	public String getKeyPrefix() {
		return getCommandName();
	}

	/** Names the tool in a control panel: its button's text is the key's name (key.name). */
	public String getKey() {
		return getKeyPrefix();
	}

	/**
	 * The tool's button in a control panel (CustomControl): pressing it makes the tool the
	 * document's tool. The button stays down while the tool is.
	 */
	public Object createComponent() {
		BaseButton button = new BaseButton(Localizer.translateName(getKey())) {
			public boolean isDown() {
				return pressed || app.tools.tool == ToolController.this;
			}
		};
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				select();
				((Component) e.getSource()).getParent().repaint();
			}
		});
		return button;
	}

	/**
	 * The tool's toolbar button: the button of createComponent, in the toolkit font, which it
	 * keeps while a collapsed toolbar holds it out of its parent.
	 */
	public FocusTarget getToolComponent() {
		FocusTarget b = (FocusTarget) createComponent();
		b.setFont(UiConstants.font);
		return b;
	}

	/** Makes this the document's tool in place of the one before, which is deactivated. */
	public void select() {
		if (app.tools.tool instanceof ToolController)
			((ToolController) app.tools.tool).deactivate();
		app.tools.setTool(this);
		activate();
	}

	public void mousePressed(MouseEvent e, Kernel worldPos, CinderellaPort port) {
		handlePress(e, worldPos, port);
	}

	public void handlePress(MouseEvent e, Kernel worldPos, CinderellaPort port) {
	}

	public void mouseReleased(MouseEvent e, Kernel worldPos, CinderellaPort port) {
		handleRelease(e, worldPos, port);
	}

	public void handleRelease(MouseEvent e, Kernel worldPos, CinderellaPort port) {
	}

	/** A release close to its press (EditorInputHandler), after mouseReleased. */
	public void handleClick(MouseEvent e, Kernel worldPos, CinderellaPort port) {
	}

	public void mouseDragged(MouseEvent e, Kernel worldPos, CinderellaPort port) {
	}

	public void handleMove(MouseEvent e, Kernel worldPos, CinderellaPort port) {
	}
}
