package unnamed;

import java.applet.Applet;

/**
 * A panel of controls for a document that an applet shows (the controls parameter).
 */
public interface Controls {
	/**
	 * Gives the panel the document its controls act on.
	 */
	public void setApp(App app);

	/** Puts the controls into the applet. */
	public void setApplet(Applet applet);
}
