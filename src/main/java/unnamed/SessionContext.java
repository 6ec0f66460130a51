package unnamed;

import de.telnetec.geometry.Program;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The documents shared by the applets of a page, by their kernelID (App.kernels). An instance is
 * one document as a remote client (ClientThread) works on it: it moves its elements, loads,
 * appends and writes its construction and shows the client's messages.
 */
public class SessionContext {

	public static final Log log = Log.getLogger("cinderella.comm.session");

	public static boolean exists(String id) {
		return App.kernels.containsKey(id);
	}

	/** Makes the document of that id unless there is one. */
	public static void claim(String id) {
		// An existing document is kept, not replaced.
		if (!exists(id))
			App.kernels.put(id, new App());
	}

	public App app;

	public SessionContext(App app) {
		this.app = app;
		// Only a document with a session key can be found by forSession.
		if (app.session != null)
			sessions.put(app.session, this);
	}

	/** The construction; while it is locked, the client's commands are dropped. */
	public Program getState() {
		return app.construction;
	}

	public void moveElement(String label, Kernel to) {
		app.construction.moveElement(label, to);
	}

	/** Replaces the construction by the one read, as loading a file does. */
	public void loadConstruction(Reader in) {
		// The construction, selection, state and view are cleared before reading, so the result
		// holds only what was read.
		app.construction.reset();
		app.construction.elements.deselectAll();
		app.resetState();
		app.view.clearView();
		appendConstruction(in);
	}

	/** Adds the statements read to the construction. */
	public void appendConstruction(Reader in) {
		ProgramReader reader = new ProgramReader(new CindyTokenizer(in));
		reader.app = app;
		reader.version = App.version;
		try {
			reader.read();
		} catch (ParseError e) {
			log.warn("cannot read the construction", e);
		}
		// After a parse error the statements already read stay, and loci and the view are updated
		// either way.
		app.construction.updateAllLoci();
		app.view.refreshView();
		app.refresh();
	}

	public void writeConstruction(PrintWriter out) {
		app.construction.writeConstruction(out);
	}

	public void showMessage(String text) {
		MessageDialog.openDialog("message", text);
	}

	// the sessions of remote clients by the key of their document (App.session)
	public static Hashtable sessions = new Hashtable();

	// the tools of the document that work for the session (MultiAdd)
	public Vector tools = new Vector();

	public static SessionContext forSession(String key) {
		// A null key gives null without a lookup.
		return key == null ? null : (SessionContext) sessions.get(key);
	}

	public void register(ToolController t) {
		// A tool is registered at most once.
		if (!tools.contains(t))
			tools.addElement(t);
	}

	public void unregister(ToolController t) {
		tools.removeElement(t);
	}
}
