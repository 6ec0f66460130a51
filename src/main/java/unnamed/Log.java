package unnamed;

import java.util.Hashtable;

/**
 * Named logger. Messages go to System.err as "name: message"; debug messages only while debug is
 * switched on for that logger (or by the system property log.debug).
 */
public class Log {
	private static Hashtable logs = new Hashtable();

	public String name;
	/**
	 * Read once per logger, when it is made, from the system properties; the fields can be
	 * switched later.
	 */
	public boolean debug = Boolean.getBoolean("log.debug");
	public boolean trace = Boolean.getBoolean("log.trace");

	public Log(String name) {
		this.name = name;
	}

	/** One logger per name. */
	public static synchronized Log getLogger(String name) {
		// Synchronized so that two threads asking for the same name get the same logger.
		Log l = (Log) logs.get(name);
		if (l == null) {
			l = new Log(name);
			logs.put(name, l);
		}
		return l;
	}

	public boolean isDebugEnabled() {
		return debug;
	}

	public void debug(Object msg) {
		if (debug)
			print("DEBUG", msg, null);
	}

	public boolean isTraceEnabled() {
		return trace;
	}

	public void trace(Object msg) {
		if (trace)
			print("TRACE", msg, null);
	}

	public void info(Object msg) {
		print("INFO", msg, null);
	}

	public void warn(Object msg) {
		warn(msg, null);
	}

	public void warn(Object msg, Throwable t) {
		print("WARN", msg, t);
	}

	public void error(Object msg) {
		print("ERROR", msg, null);
	}

	public void error(Object msg, Throwable t) {
		print("ERROR", msg, t);
	}

	private void print(String level, Object msg, Throwable t) {
		System.err.println(level + " " + name + ": " + msg);
		// The stack trace follows the message line on System.err.
		if (t != null)
			t.printStackTrace();
	}
}
