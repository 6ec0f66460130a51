package unnamed;

import de.telnetec.geometry.Program;

import java.util.Vector;

/**
 * The user's interaction with a document: it relays refreshes to the views attached to it. A
 * batch of changes (begin ... end, e.g. loading a file) refreshes the views once, at its end.
 */
public class Interaction {
	public Vector views = new Vector();
	public App app;
	public Program construction;
	// nesting depth of begin ... end
	public int batch = 0;

	public void setApp(App app) {
		this.app = app;
	}

	public void setGeometry(Program construction) {
		this.construction = construction;
	}

	public void attach(CinderellaPort view) {
		// A view attached twice would be refreshed twice per refresh.
		if (!views.contains(view))
			views.addElement(view);
	}

	public void begin() {
		batch++;
	}

	public void end() {
		// A surplus end never drives the depth below 0; it just refreshes.
		if (batch > 0)
			batch--;
		// Does nothing while an outer batch is still open.
		refresh();
	}

	/** The views draw the document anew, with what it shows now (e.g. after a hint). */
	public void refresh() {
		if (batch > 0)
			return;
		// Each view is invalidated before the repaint, so it lays itself out again first.
		for (int i = 0; i < views.size(); i++) {
			((CinderellaPort) views.elementAt(i)).invalidate();
			((CinderellaPort) views.elementAt(i)).repaint();
		}
	}
}
