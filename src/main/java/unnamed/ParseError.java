package unnamed;

/**
 * A construction file that does not follow the statement syntax, or whose statements the
 * program cannot carry out.
 */
public class ParseError extends Exception {

	// line of the file where reading stopped
	public int line;

	public ParseError(String message, int line) {
		super("line " + line + ": " + message);
		this.line = line;
	}
}
