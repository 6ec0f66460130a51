package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.Hint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Program;
import de.telnetec.math.Complex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Reads a construction file into app's construction. Statements:
 * <ul>
 * <li>Geometry:=Euclidean; the geometry of the algorithms that follow</li>
 * <li>"E":=Meet("a","b"); an algorithm: its output labels, class name, input labels, then its
 * state (saveState values) as literals</li>
 * <li>"A".setAppearance(...); program.setBlocking(); a method of an element or of the program</li>
 * <li>exercise { input {...} hint {...} solution {...} } and port("name") { Key:=value; }</li>
 * <li>behavior {Mass(); setParams(...); addToLevel(3); } a behavior of the simulation, set up by
 * the calls its script names</li>
 * </ul>
 * Statements on labels the construction does not know are skipped.
 */
public class ProgramReader {

	public static final Log log = Log.getLogger("ProgramReader");

	public App app;
	public String version;

	private CindyTokenizer in;
	private Program program;
	private Geometry geometry;

	// a quoted string that is not the label of an element, where an element is wanted
	private String unknownLabel;
	// creation statements waiting for their inputs
	private Vector pending = new Vector();

	public ProgramReader(CindyTokenizer tokenizer) {
		in = tokenizer;
	}

	public void read() throws ParseError {
		program = app.construction;
		geometry = app.getGeometry();
		while (in.next() != CindyTokenizer.EOF) {
			// The token is read only to detect EOF; pushBack lets statement read it again.
			in.pushBack();
			statement();
		}
		// Whatever still waits here never got its inputs; it is only logged, not built.
		for (int i = 0; i < pending.size(); i++)
			log.info(((Object[]) pending.elementAt(i))[1] + " on unknown inputs, statement skipped");
		// texts whose setText came after the last element depend on what they show
		program.refreshTexts(null);
		// data lines such as a bound point's ratio come after the algorithms that use them
		Vector algorithms = program.getAlgorithms();
		for (int i = 0; i < algorithms.size(); i++) {
			Algorithm a = (Algorithm) algorithms.elementAt(i);
			// Loci are left to updateAlgorithms. Every other algorithm updates and completes once
			// more, now that all data lines are read.
			if (!(a instanceof Locus)) {
				a.update();
				a.complete();
			}
		}
		program.updateAlgorithms();
	}

	private void statement() throws ParseError {
		int t = in.next();
		// A bare name other than null starts Geometry:=, program. or a block. null falls through
		// to the label list as a null label.
		if (t == CindyTokenizer.NAME && !in.text.equals("null")) {
			String name = in.text;
			t = in.next();
			if (t == CindyTokenizer.ASSIGN && name.equals("Geometry")) {
				setGeometry(dottedName());
				expect(';');
			} else if (t == '.' && name.equals("program")) {
				call(program);
			} else {
				in.pushBack();
				block(name);
			}
		} else if (t == CindyTokenizer.STRING || t == CindyTokenizer.NAME) {
			in.pushBack();
			Vector labels = new Vector();
			do {
				labels.addElement(label());
			} while (in.next() == ',');
			// in.type still holds the token that ended the label list.
			if (in.type == CindyTokenizer.ASSIGN) {
				create(labels);
			} else if (in.type == '.' && labels.size() == 1) {
				String label = (String) labels.elementAt(0);
				// A null label has no element, so the call is read and skipped.
				call(label == null ? null : program.findElement(label), label);
			} else {
				throw error("'.' or ':=' expected");
			}
		} else {
			throw error("statement expected");
		}
	}

	/** A quoted label or null. */
	private String label() throws ParseError {
		int t = in.next();
		if (t == CindyTokenizer.STRING)
			return in.text;
		if (t == CindyTokenizer.NAME && in.text.equals("null"))
			return null;
		throw error("label expected");
	}

	private String dottedName() throws ParseError {
		StringBuffer sb = new StringBuffer(name());
		while (in.next() == '.')
			sb.append('.').append(name());
		in.pushBack();
		return sb.toString();
	}

	private String name() throws ParseError {
		if (in.next() != CindyTokenizer.NAME)
			throw error("name expected");
		return in.text;
	}

	private void setGeometry(String name) {
		Geometry[] known = { Geometry.EUCLIDEAN, Geometry.ELLIPTIC, Geometry.HYPERBOLIC };
		for (int i = 0; i < known.length; i++) {
			String cls = known[i].getClass().getName();
			// Matched by full class name or by simple name within de.telnetec.geometry. An unknown
			// name keeps the previous geometry.
			if (cls.equals(name) || cls.equals("de.telnetec.geometry." + name))
				geometry = known[i];
		}
	}

	/**
	 * "E":=Name(inputs, state); read up to the ":=". A statement whose inputs are not there yet
	 * waits for them (a logic button is written before the text it shows).
	 */
	private void create(Vector labels) throws ParseError {
		String className = name();
		Vector args = arguments();
		expect(';');
		// The geometry in force now is stored with the statement, so a statement built later from
		// pending still uses it.
		Object[] statement = { labels, className, args, geometry };
		if (build(statement)) {
			// Each build that succeeds may supply inputs to waiting statements, so the scan
			// restarts at 0 (i = -1, then i++). It ends after a full pass builds nothing.
			for (int i = 0; i < pending.size(); i++) {
				if (build((Object[]) pending.elementAt(i))) {
					pending.removeElementAt(i);
					i = -1;
				}
			}
		} else {
			pending.addElement(statement);
		}
	}

	/**
	 * Builds the algorithm as the tools do and adds its labelled outputs; a label that is null
	 * stands for an output the construction did not hold. False while an input is missing.
	 */
	private boolean build(Object[] statement) throws ParseError {
		Vector labels = (Vector) statement[0];
		String className = (String) statement[1];
		Vector args = (Vector) statement[2];
		Class c = algorithmClass(className);
		if (c == null) {
			log.info("unknown algorithm " + className + ", statement skipped");
			// True drops a statement for an unknown class instead of leaving it pending.
			return true;
		}
		int n = 0;
		// Leading labels and nulls are the inputs; the first other value starts the state. E.g.
		// ("A","B",[1,2,3],2) gives two inputs and a state of a Kernel and 2.
		while (n < args.size() && (args.elementAt(n) == null || args.elementAt(n) instanceof String))
			n++;
		PGElement[] inputs = new PGElement[n];
		for (int i = 0; i < n; i++) {
			String label = (String) args.elementAt(i);
			// A null input stays null. A label not defined yet defers the whole statement.
			if (label != null && (inputs[i] = program.findElement(label)) == null)
				return false;
		}
		Vector state = new Vector();
		for (int i = n; i < args.size(); i++) {
			Object v = args.elementAt(i);
			state.addElement(v instanceof Vector ? toKernel((Vector) v) : v);
		}
		try {
			Algorithm alg = (Algorithm) c.newInstance();
			alg.setGeometry((Geometry) statement[3]);
			alg.setConstruction(program);
			alg.setElements(inputs);
			PGElement[] out = alg.createElements();
			if (state.size() > 0)
				alg.loadState(state);
			alg.update();
			alg.attach();
			alg.complete();
			// Outputs beyond the label list, or with a null label, are built but not registered or
			// added to the construction.
			for (int i = 0; i < labels.size() && i < out.length; i++) {
				if (labels.elementAt(i) != null) {
					out[i].label = (String) labels.elementAt(i);
					app.register(out[i]);
					program.addElementWithoutFilter(out[i]);
					// its incidences, as addElement finds them, without merging equal elements
					program.collectIncidence(out[i]);
					program.linkIncidences();
				}
			}
		} catch (Exception e) {
			log.error(className, e);
			// Any failure while building becomes a ParseError at the current line.
			throw error(className + ": " + e);
		}
		return true;
	}

	private Class algorithmClass(String name) {
		// Library algorithms are looked up before those of this package; a class that is not an
		// Algorithm is passed over.
		String[] packages = { "de.telnetec.algorithms.", "unnamed." };
		for (int i = 0; i < packages.length; i++) {
			try {
				Class c = Class.forName(packages[i] + name);
				if (Algorithm.class.isAssignableFrom(c))
					return c;
			} catch (ClassNotFoundException e) {
			}
		}
		return null;
	}

	private Kernel toKernel(Vector v) throws ParseError {
		if (v.size() != 3)
			throw error("three coordinates expected");
		for (int i = 0; i < 3; i++)
			if (!(v.elementAt(i) instanceof Complex))
				throw error("coordinate expected");
		return new Kernel((Complex) v.elementAt(0), (Complex) v.elementAt(1),
				(Complex) v.elementAt(2));
	}

	/** method(args); on target, which has been read up to the point. */
	private void call(Object target) throws ParseError {
		call(target, null);
	}

	/**
	 * behavior {Name(); calls } on a new behavior of that class in de.telnetec.animations. Once a
	 * call is skipped (an element it names is missing) the rest are, so it is never added to a
	 * level.
	 */
	private void behavior() throws ParseError {
		String className = name();
		arguments();
		expect(';');
		Behavior b = null;
		try {
			// For an unknown behavior b stays null, and the block is still read to its closing
			// brace so that parsing goes on after it.
			b = (Behavior) Class.forName("de.telnetec.animations." + className).newInstance();
			b.setContext(app);
		} catch (Exception e) {
			log.info("unknown behavior " + className + ", block skipped");
		}
		while (in.next() != '}') {
			in.pushBack();
			String method = name();
			Vector args = arguments();
			expect(';');
			if (b != null && !invoke(b, method, args))
				b = null;
		}
	}

	/** The same on the element of that label; skipped when there is none. */
	private void call(Object target, String label) throws ParseError {
		String method = name();
		Vector args = arguments();
		expect(';');
		if (target == null)
			skip(label);
		else
			invoke(target, method, args);
	}

	/**
	 * Calls the method of that name whose parameters fit the values best: a number fits Complex
	 * before int and double, a string fits String before the element of that label.
	 */
	private boolean invoke(Object target, String name, Vector args) throws ParseError {
		Method[] methods = target.getClass().getMethods();
		Method best = null;
		Object[] bestValues = null;
		int bestScore = -1;
		// Reset for each lookup, so only a label missing in this one is reported.
		unknownLabel = null;
		for (int i = 0; i < methods.length; i++) {
			Class[] types = methods[i].getParameterTypes();
			if (!methods[i].getName().equals(name) || types.length != args.size())
				continue;
			Object[] values = new Object[types.length];
			int score = 0;
			for (int j = 0; j < types.length && score >= 0; j++) {
				int s = fit(args.elementAt(j), types[j], values, j);
				// One unfit argument rules the method out (-1); otherwise the scores add up. Of
				// equal scores, the method met first in getMethods stays.
				score = s < 0 ? -1 : score + s;
			}
			if (score > bestScore) {
				bestScore = score;
				best = methods[i];
				bestValues = values;
			}
		}
		if (best == null) {
			// When no method fits because of a missing label, the label is what gets logged.
			if (unknownLabel != null)
				skip(unknownLabel);
			else
				log.info(target.getClass().getName() + " has no method " + name + ", statement skipped");
			return false;
		}
		try {
			best.invoke(target, bestValues);
			return true;
		} catch (InvocationTargetException e) {
			log.error(name, e.getTargetException());
			throw error(name + ": " + e.getTargetException());
		} catch (IllegalAccessException e) {
			throw error(name + ": " + e);
		}
	}

	/** Puts v converted to type t into values[j]; returns how well it fits, -1 if not at all. */
	private int fit(Object v, Class t, Object[] values, int j) {
		if (v == null) {
			// null fits any reference type, at score 1, and never a primitive.
			return t.isPrimitive() ? -1 : 1;
		} else if (v instanceof Complex) {
			// Only the real part reaches int and double, and the cast to int truncates: 2.9 gives
			// 2.
			double d = ((Complex) v).real;
			if (t == Complex.class)
				values[j] = v;
			else if (t == int.class || t == Integer.class)
				values[j] = new Integer((int) d);
			else if (t == double.class || t == Double.class)
				values[j] = new Double(d);
			else
				return -1;
			return t == Complex.class ? 3 : 2;
		} else if (v instanceof Boolean) {
			values[j] = v;
			return t == boolean.class || t == Boolean.class ? 3 : -1;
		} else if (v instanceof String) {
			if (t == String.class) {
				values[j] = v;
				return 3;
			}
			if (!PGElement.class.isAssignableFrom(t))
				return -1;
			values[j] = program.findElement((String) v);
			if (values[j] == null)
				unknownLabel = (String) v;
			// A label found but of the wrong element class does not fit. An unknown one fails too,
			// but is kept for the log.
			return t.isInstance(values[j]) ? 2 : -1;
		} else if (t == Kernel.class) {
			Vector l = (Vector) v;
			if (l.size() != 3)
				return -1;
			Complex[] c = new Complex[3];
			for (int i = 0; i < 3; i++) {
				if (!(l.elementAt(i) instanceof Complex))
					return -1;
				c[i] = (Complex) l.elementAt(i);
			}
			values[j] = new Kernel(c[0], c[1], c[2]);
			return 3;
		} else if (t.isAssignableFrom(Vector.class)) {
			// a list of labels is a list of elements
			Vector l = (Vector) v;
			Vector r = new Vector();
			for (int i = 0; i < l.size(); i++) {
				Object o = l.elementAt(i);
				if (o instanceof String && (o = program.findElement((String) o)) == null) {
					unknownLabel = (String) l.elementAt(i);
					return -1;
				}
				r.addElement(o);
			}
			values[j] = r;
			return 3;
		}
		return -1;
	}

	/** "(" values ")" */
	private Vector arguments() throws ParseError {
		expect('(');
		return values(')');
	}

	/** The values up to close, separated by commas; the opening bracket is read. */
	private Vector values(char close) throws ParseError {
		Vector list = new Vector();
		// An immediate closing bracket gives an empty list, so () and [] are allowed.
		if (in.next() == close)
			return list;
		in.pushBack();
		do {
			list.addElement(value());
		} while (in.next() == ',');
		if (in.type != close)
			throw error("'" + close + "' expected");
		return list;
	}

	private Object value() throws ParseError {
		int t = in.next();
		if (t == CindyTokenizer.NUMBER)
			return in.number;
		if (t == CindyTokenizer.STRING)
			return in.text;
		if (t == CindyTokenizer.NAME) {
			if (in.text.equals("true"))
				return Boolean.TRUE;
			if (in.text.equals("false"))
				return Boolean.FALSE;
			if (in.text.equals("null"))
				return null;
		}
		if (t == '[')
			return values(']');
		throw error("value expected");
	}

	/**
	 * name { ... } or name(args) { ... }: the exercise and port blocks; other blocks are
	 * skipped.
	 */
	private void block(String name) throws ParseError {
		Vector args = new Vector();
		// Peek at the next token: a '(' means arguments follow the block name.
		in.next();
		in.pushBack();
		if (in.type == '(')
			args = arguments();
		expect('{');
		if (name.equals("exercise")) {
			// Several exercise blocks add to one Exercise.
			if (app.hints == null)
				app.hints = new Exercise(app);
			while (in.next() != '}') {
				in.pushBack();
				exercisePart(name());
			}
		} else if (name.equals("behavior")) {
			behavior();
		} else if (name.equals("port") && args.size() == 1 && args.elementAt(0) instanceof String) {
			while (in.next() != '}') {
				in.pushBack();
				String key = name();
				if (in.next() != CindyTokenizer.ASSIGN)
					throw error("':=' expected");
				app.portInfo.put((String) args.elementAt(0), key, value());
				expect(';');
			}
		} else {
			log.info("block " + name + " skipped");
			// Skips to the matching '}' by counting nesting. Reaching end of file first is an
			// error.
			for (int depth = 1; depth > 0;) {
				int t = in.next();
				if (t == CindyTokenizer.EOF)
					throw error("'}' expected");
				depth += t == '{' ? 1 : t == '}' ? -1 : 0;
			}
		}
	}

	/** input { calls } on the exercise; hint and solution { calls } on a new hint. */
	private void exercisePart(String part) throws ParseError {
		Exercise exercise = app.hints;
		Object target = exercise;
		if (part.equals("hint"))
			target = new Hint(app, false, exercise.hints.size() + 1);
		else if (part.equals("solution"))
			target = new Hint(app, true, exercise.solutions.size() + 1);
		else if (!part.equals("input"))
			throw error("input, hint or solution expected");
		expect('{');
		while (in.next() != '}') {
			in.pushBack();
			call(target);
		}
		// The hint is added only after all its calls are read, so a ParseError inside leaves it
		// out.
		if (part.equals("hint"))
			exercise.hints.addElement(target);
		else if (part.equals("solution"))
			exercise.solutions.addElement(target);
	}

	private void skip(String label) {
		log.info("unknown label " + label + ", statement skipped");
	}

	private void expect(int c) throws ParseError {
		if (in.next() != c)
			throw error("'" + (char) c + "' expected");
	}

	private ParseError error(String message) {
		return new ParseError(message, in.line);
	}
}
