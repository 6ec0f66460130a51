package unnamed;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * The settings of the document's views as the construction file keeps them: written from the
 * views, read back by port name and key for the views to take.
 */
public class PortInfo {

	public App app;

	// port name -> (key -> value)
	public Hashtable ports = new Hashtable();

	public PortInfo(App app) {
		this.app = app;
	}

	/** One port("name") { ... } block per view. */
	public void writePortInfo(PrintWriter out) {
		for (int i = 0; i < app.view.ports.size(); i++) {
			CinderellaPort p = (CinderellaPort) app.view.ports.elementAt(i);
			// The name is written between quotes as it stands; ProgramReader reads it back as the
			// single string argument of the port block.
			out.println("port(\"" + p.getPortName() + "\") {");
			p.storeSettings(new ScriptWriter(out));
			out.println("}");
		}
	}

	public void put(String port, String key, Object value) {
		// A port's inner table is made on its first key; a repeated key overwrites the earlier
		// value.
		Hashtable settings = (Hashtable) ports.get(port);
		if (settings == null)
			ports.put(port, settings = new Hashtable());
		settings.put(key, value);
	}

	/** The value read for the view of that name, or null. */
	public Object get(String port, String key) {
		Hashtable settings = (Hashtable) ports.get(port);
		return settings == null ? null : settings.get(key);
	}
}
