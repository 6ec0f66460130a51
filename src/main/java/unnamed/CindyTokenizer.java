package unnamed;

import de.telnetec.math.Complex;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * Splits a construction file into tokens: names, quoted strings, numbers (a complex number
 * re+i*im, as Complex.toString writes it, is one token), ":=" and single characters. Comments
 * run from "//" to the end of the line.
 */
public class CindyTokenizer {

	public static final int EOF = -1;
	public static final int NAME = -2;
	public static final int STRING = -3;
	public static final int NUMBER = -4;
	public static final int ASSIGN = -5;

	// the current token: its type (one of the above or the character itself) and value
	public int type;
	public String text;
	public Complex number;

	public int line = 1;

	private PushbackReader in;
	private boolean pushedBack;

	/**
	 * The pushback room of 4 is enough for readImaginary, which puts back at most three
	 * characters.
	 */
	public CindyTokenizer(Reader r) {
		in = new PushbackReader(r, 4);
	}

	/** Makes the next call of next() return the current token again. */
	public void pushBack() {
		// Only one token can be pushed back, since the fields hold just the current token.
		pushedBack = true;
	}

	public int next() throws ParseError {
		if (pushedBack) {
			pushedBack = false;
			return type;
		}
		try {
			return read();
		} catch (IOException e) {
			throw new ParseError(e.toString(), line);
		}
	}

	private int read() throws IOException, ParseError {
		int c = skipSpace();
		// Reset, so a token without text or number shows none from the token before it.
		text = null;
		number = null;
		if (c == -1)
			return type = EOF;
		if (c == '"')
			return readString();
		if (c == ':') {
			int d = in.read();
			if (d == '=')
				return type = ASSIGN;
			unread(d);
			return type = ':';
		}
		if (isDigit(c) || c == '.' && startsNumber() || c == '-' && startsNumber()) {
			unread(c);
			number = new Complex(readReal(), 0);
			readImaginary();
			return type = NUMBER;
		}
		// NaN and Infinity are read as names, then turned into numbers.
		if (Character.isJavaIdentifierStart((char) c)) {
			StringBuffer sb = new StringBuffer();
			while (c != -1 && Character.isJavaIdentifierPart((char) c)) {
				sb.append((char) c);
				c = in.read();
			}
			unread(c);
			text = sb.toString();
			if (text.equals("NaN") || text.equals("Infinity")) {
				number = new Complex(text.equals("NaN") ? Double.NaN : Double.POSITIVE_INFINITY, 0);
				readImaginary();
				return type = NUMBER;
			}
			return type = NAME;
		}
		// Any other character is its own token type; '(' gives 40.
		return type = c;
	}

	/** Skips blanks and comments; returns the first other character. */
	private int skipSpace() throws IOException {
		while (true) {
			int c = in.read();
			if (c == '\n')
				line++;
			if (c == '/') {
				int d = in.read();
				// A single slash is a token; the character after it is put back.
				if (d != '/') {
					unread(d);
					return c;
				}
				while (c != '\n' && c != -1)
					c = in.read();
				// The newline that ends a comment still counts as a line.
				if (c == '\n')
					line++;
			}
			if (c == -1 || !Character.isWhitespace((char) c))
				return c;
		}
	}

	/** Only \" and \\ are escapes; any other backslash stays in the text. */
	private int readString() throws IOException, ParseError {
		StringBuffer sb = new StringBuffer();
		while (true) {
			int c = in.read();
			if (c == -1)
				throw new ParseError("string not closed", line);
			if (c == '"')
				break;
			if (c == '\n')
				line++;
			if (c == '\\') {
				int d = in.read();
				if (d != '"' && d != '\\')
					sb.append('\\');
				c = d;
			}
			sb.append((char) c);
		}
		text = sb.toString();
		return type = STRING;
	}

	/** After a minus or a point: a digit, a point, NaN or Infinity follows. */
	private boolean startsNumber() throws IOException {
		int d = in.read();
		unread(d);
		return isDigit(d) || d == '.' || d == 'I' || d == 'N';
	}

	private double readReal() throws IOException, ParseError {
		StringBuffer sb = new StringBuffer();
		int c = in.read();
		if (c == '-') {
			sb.append('-');
			c = in.read();
		}
		if (c == 'I' || c == 'N') {
			while (c != -1 && Character.isLetter((char) c)) {
				sb.append((char) c);
				c = in.read();
			}
		} else {
			// A sign is taken only right after E or e, as in 1.5E-3.
			while (isDigit(c) || c == '.' || c == 'E' || c == 'e'
					|| (c == '-' || c == '+') && endsWithExponent(sb)) {
				sb.append((char) c);
				c = in.read();
			}
		}
		unread(c);
		try {
			// Double.valueOf accepts NaN, Infinity and -Infinity; any other letters throw and
			// become a ParseError.
			return Double.valueOf(sb.toString()).doubleValue();
		} catch (NumberFormatException e) {
			throw new ParseError("not a number: " + sb, line);
		}
	}

	/** Reads "+i*im" or "-i*im" right after a real part into the current number. */
	private void readImaginary() throws IOException, ParseError {
		int sign = in.read();
		if (sign != '+' && sign != '-') {
			unread(sign);
			return;
		}
		int i = in.read();
		int star = in.read();
		// Not "+i*" or "-i*": all three characters are put back, last first, leaving the input as
		// it was.
		if (i != 'i' || star != '*') {
			unread(star);
			unread(i);
			unread(sign);
			return;
		}
		double im = readReal();
		// readReal takes its own minus: 2.0+i*-3.0 gives imag -3.0, and 1.0-i*3.0 also gives -3.0.
		number.imag = sign == '-' ? -im : im;
	}

	private static boolean endsWithExponent(StringBuffer sb) {
		int n = sb.length();
		return n > 0 && (sb.charAt(n - 1) == 'E' || sb.charAt(n - 1) == 'e');
	}

	private static boolean isDigit(int c) {
		return c >= '0' && c <= '9';
	}

	private void unread(int c) throws IOException {
		if (c != -1)
			in.unread(c);
	}
}
