package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGElement;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Base of every tool. A tool is bound to its document (setApp), started and stopped (activate,
 * deactivate), told that the selection changed (refresh), and gets the mouse events of the views:
 * each hook receives the event, the mouse position in world coordinates and the view.
 */
public abstract class ToolController extends ToolItem implements ModeContext, AppAware {

	public App app;

	// a sticky view passes its events only to tools that are always active
	public boolean alwaysActive = false;

	public Log logger = log;

	// the elements construct has added to the construction as helpers
	public Vector helpers = new Vector();

	/**
	 * Binds the tool to the document, then lets it bind its algorithm and state there (the hooks
	 * under their several names).
	 */
	public void setApp(App app) {
		this.app = app;
		// app is stored first so every hook can read this.app. The algorithm is bound before the
		// document, and saved state is loaded last, after all bindings.
		attachAlgorithm(app);
		attachDocument(app);
		attach(app);
		loadState(app);
	}

	/** The tool's algorithm takes the document's geometry and construction. */
	public void attachAlgorithm(App app) {
	}

	public void attachDocument(App app) {
	}

	public void attach(App app) {
	}

	public void loadState(App app) {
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

	public String getModeName() {
		return getCommandName();
	}

	public String getName() {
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
				// pressed covers the click itself; after that, the button stays down only while
				// this is the document's tool.
				return pressed || app.tools.tool == ToolController.this;
			}
		};
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The parent bar is repainted after select because every tool button's isDown
				// depends on the current tool, and the old tool's button must come back up.
				select();
				((Component) e.getSource()).getParent().repaint();
			}
		});
		return button;
	}

	/** The animation the tool runs, or null. */
	public Animation getAnimation() {
		return null;
	}

	/** Holds the tool's animation. */
	public void clearAnimation() {
		if (getAnimation() != null)
			getAnimation().pause();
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
		// Only a ToolController is stopped here; any other AppAware tool is replaced without a
		// call. Selecting the current tool again stops it and starts it again.
		if (app.tools.tool instanceof ToolController)
			((ToolController) app.tools.tool).deactivate();
		// The tool is set before activate, so start already finds this as the document's tool.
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
		handleDrag(e, worldPos, port);
	}

	public void handleDrag(MouseEvent e, Kernel worldPos, CinderellaPort port) {
	}

	/**
	 * A move without a button. What a pick showed under the mouse (ElementCollector.refreshAll)
	 * is left behind.
	 */
	public void mouseMoved(MouseEvent e, Kernel worldPos, CinderellaPort port) {
		// The view is repainted only when something was shown, so ordinary moves cost no repaint.
		if (!app.collector.shown.isEmpty()) {
			app.collector.shown.removeAllElements();
			app.view.repaint();
		}
		handleMove(e, worldPos, port);
	}

	public void handleMove(MouseEvent e, Kernel worldPos, CinderellaPort port) {
	}

	/** Builds a on the inputs and adds its outputs; returns the first (see constructIndexed). */
	public PGElement construct(Algorithm a, PGElement[] inputs, boolean isResult) {
		return constructIndexed(a, inputs, 0, isResult);
	}

	/**
	 * Builds a on the inputs in the document's geometry and adds all its outputs; returns the
	 * element the construction keeps for output index (an equal element that was there already,
	 * or the new one). A new helper (isResult false) is hidden, a result is highlighted.
	 */
	public PGElement constructIndexed(Algorithm a, PGElement[] inputs, int index, boolean isResult) {
		// The algorithm needs its geometry, construction and inputs before it makes its outputs.
		// It computes them (update) before they are attached and added.
		a.setGeometry(app.getGeometry());
		a.setConstruction(app.construction);
		a.setElements(inputs);
		PGElement[] out = a.createElements();
		a.update();
		a.attach();
		a.complete();
		PGElement kept = null;
		for (int i = 0; i < out.length; i++) {
			// addElement may return an element already in the construction instead of out[i]. Such
			// an element is neither hidden nor recorded as a helper.
			PGElement e = app.addElement(out[i]);
			// index must be below out.length. Otherwise kept stays null, and a result's highlight
			// call throws NullPointerException.
			if (i == index)
				kept = e;
			if (e == out[i] && !isResult) {
				e.getAppearance().setVisible(false);
				helpers.addElement(e);
			}
		}
		// The kept element is highlighted even when it was in the construction before.
		if (isResult)
			kept.setHighlighted(true);
		return kept;
	}

	/**
	 * The helpers among h that construct added stay hidden: the result is computed from them, so
	 * they stay in the construction.
	 */
	public void removeHelpers(PGElement[] h) {
		// Elements of h that this tool did not add are left as they are; hidden helpers stay in
		// helpers.
		for (int i = 0; i < h.length; i++)
			if (helpers.contains(h[i]))
				h[i].getAppearance().setVisible(false);
	}
}
