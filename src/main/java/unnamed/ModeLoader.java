package unnamed;

import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Makes the tools named in a setting: class names separated by commas or blanks, either full or
 * relative to de.telnetec.modes. Names that are no tool are left out.
 */
public class ModeLoader {

	public static final Log log = Log.getLogger("ModeLoader");

	// where a short class name of a tool or an action is looked for, in this order
	private static final String[] packages = { "de.telnetec.modes.", "de.telnetec.actions.", "unnamed." };

	public static ToolController[] loadModes(String spec, App app) {
		Vector tools = new Vector();
		// A null setting gives an empty array.
		StringTokenizer st = new StringTokenizer(spec == null ? "" : spec, ", \t");
		while (st.hasMoreTokens()) {
			String name = st.nextToken();
			try {
				// A class that is no ToolController fails this cast, and is logged and skipped
				// just like a missing class.
				tools.addElement((ToolController) create(name, app));
			} catch (Exception e) {
				log.warn("no tool " + name, e);
			}
		}
		ToolController[] result = new ToolController[tools.size()];
		tools.copyInto(result);
		return result;
	}

	/**
	 * The modes of a control panel, named as for loadModes: tools, controls, and actions, which
	 * get a button of their own (ActionControl). Names that are none of these are left out.
	 */
	public static ModeContext[] createModes(String spec, App app) {
		Vector modes = new Vector();
		StringTokenizer st = new StringTokenizer(spec == null ? "" : spec, ", \t");
		while (st.hasMoreTokens()) {
			String name = st.nextToken();
			try {
				Object o = create(name, app);
				// Actions are wrapped so the panel holds only ModeContexts; any other object must
				// already be one.
				modes.addElement(o instanceof Action ? new ActionControl((Action) o) : (ModeContext) o);
			} catch (Exception e) {
				log.warn("no mode " + name, e);
			}
		}
		ModeContext[] result = new ModeContext[modes.size()];
		modes.copyInto(result);
		return result;
	}

	/**
	 * Makes the tool or action that a spec names, "Class" or "Class(argument)" as describe()
	 * writes it, and hands it the document. The argument goes to setArgument as what the
	 * object's get...Class() method asks for: the string itself, the class it names, or a new
	 * instance of that class.
	 */
	public static Object create(String spec, App app) throws Exception {
		String name = spec.trim();
		String argument = null;
		int open = name.indexOf('(');
		if (open >= 0) {
			// The argument runs up to the last ')', so "A(B(c))" gives "B(c)"; without a ')',
			// substring throws and the caller drops the spec.
			argument = name.substring(open + 1, name.lastIndexOf(')')).trim();
			name = name.substring(0, open).trim();
		}
		Object o = forName(name).newInstance();
		if (argument != null) {
			Class type = argumentType(o);
			Object value = argument;
			// A Class-typed argument is looked up as a class, any other non-String type gets a new
			// instance, and otherwise the string is passed as it is.
			if (type == Class.class)
				value = forName(argument);
			else if (type != null && type != String.class)
				value = forName(argument).newInstance();
			o.getClass().getMethod("setArgument", new Class[] { Object.class })
					.invoke(o, new Object[] { value });
		}
		// AppAware is checked first, so an object that is also an Action gets setApp only once.
		if (o instanceof AppAware)
			((AppAware) o).setApp(app);
		else if (o instanceof Action)
			((Action) o).setApp(app);
		return o;
	}

	private static Class forName(String name) throws ClassNotFoundException {
		for (int i = 0; i < packages.length; i++) {
			try {
				// Each prefix is tried before the name as given, so a short name resolves to its
				// first match in this order.
				return Class.forName(packages[i] + name);
			} catch (ClassNotFoundException e) {
			}
		}
		return Class.forName(name);
	}

	/** The argument class the object's get...Class() method gives, null if it has none. */
	private static Class argumentType(Object o) throws Exception {
		Method[] methods = o.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			String n = methods[i].getName();
			// The first public method named get...Class that takes nothing and returns a Class
			// decides; getClass is excluded because every object has it.
			if (n.startsWith("get") && n.endsWith("Class") && !n.equals("getClass")
					&& methods[i].getParameterTypes().length == 0
					&& methods[i].getReturnType() == Class.class)
				return (Class) methods[i].invoke(o, new Object[0]);
		}
		return null;
	}
}
