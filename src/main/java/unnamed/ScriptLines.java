package unnamed;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Lines a document keeps with its construction file and writes back unchanged
 * (App.extraInfo, App.annotations).
 */
public class ScriptLines extends Vector {

	public void write(PrintWriter out) {
		// One line per element, through its toString, in the order kept.
		for (int i = 0; i < size(); i++)
			out.println(elementAt(i));
	}
}
