package unnamed;

import java.util.Vector;

/**
 * The user's interaction with a document: it relays refreshes to the views attached to it.
 */
public class Interaction {
	public Vector views = new Vector();

	public void attach(CinderellaPort view) {
		if (!views.contains(view))
			views.addElement(view);
	}

	public void refresh() {
		for (int i = 0; i < views.size(); i++)
			((CinderellaPort) views.elementAt(i)).repaint();
	}
}
