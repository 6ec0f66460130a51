package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Makes the tools named in a setting: class names separated by commas or blanks, either full or
 * relative to de.telnetec.modes. Names that are no tool are left out.
 */
public class ModeLoader {

	public static final Log log = Log.getLogger("ModeLoader");

	public static ToolController[] loadModes(String spec, App app) {
		Vector tools = new Vector();
		StringTokenizer st = new StringTokenizer(spec == null ? "" : spec, ", \t");
		while (st.hasMoreTokens()) {
			String name = st.nextToken();
			try {
				Class c;
				try {
					c = Class.forName("de.telnetec.modes." + name);
				} catch (ClassNotFoundException e) {
					c = Class.forName(name);
				}
				ToolController t = (ToolController) c.newInstance();
				t.setApp(app);
				tools.addElement(t);
			} catch (Exception e) {
				log.warn("no tool " + name, e);
			}
		}
		ToolController[] result = new ToolController[tools.size()];
		tools.copyInto(result);
		return result;
	}
}
