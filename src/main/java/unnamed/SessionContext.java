package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The documents shared by the applets of a page, by their kernelID (App.kernels).
 */
public class SessionContext {

	public static boolean exists(String id) {
		return App.kernels.containsKey(id);
	}

	/** Makes the document of that id unless there is one. */
	public static void claim(String id) {
		if (!exists(id))
			App.kernels.put(id, new App());
	}

	// the sessions of remote clients by document key (App.session); none unless a client works on
	// the document
	public static Hashtable sessions = new Hashtable();

	// the tools of the document that work for the session (MultiAdd)
	public Vector tools = new Vector();

	public static SessionContext forSession(String key) {
		return key == null ? null : (SessionContext) sessions.get(key);
	}

	public void register(ToolController t) {
		if (!tools.contains(t))
			tools.addElement(t);
	}

	public void unregister(ToolController t) {
		tools.removeElement(t);
	}
}
