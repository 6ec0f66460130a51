package unnamed;

import java.io.PrintWriter;

/**
 * Writes the settings of a view into the port info block of a construction file, one
 * Key:=value; line each (read back into App.portInfo).
 */
public class ScriptWriter {

	public PrintWriter out;

	public ScriptWriter(PrintWriter out) {
		this.out = out;
	}

	public void writeBoolean(String key, boolean value) {
		write(key, String.valueOf(value));
	}

	public void writeDouble(String key, double value) {
		write(key, String.valueOf(value));
	}

	public void writeInt(String key, int value) {
		write(key, String.valueOf(value));
	}

	private void write(String key, String value) {
		// Indented by two spaces inside the port block. The value is written unquoted, as only
		// booleans and numbers come through here.
		out.println("  " + key + ":=" + value + ";");
	}
}
