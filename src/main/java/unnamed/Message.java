package unnamed;

/**
 * A message of the exercise to its consoles (App.send). Types: 0 hint text, 1 hint element
 * text, 2 solution text, 3 solution element text, 4 hint solved, 5 solution solved, 6 text for
 * the document's message template, 7 label, CLEAR, RESTART.
 */
public class Message {

	/**
	 * CLEAR and RESTART come after the numbered types 0 to 7.
	 */
	public static final int CLEAR = 8;
	public static final int RESTART = 9;

	public Object source;
	public String text;
	/**
	 * One of 0 to 7, CLEAR or RESTART.
	 */
	public int type;

	public Message(Object source, String text, int type) {
		this.source = source;
		this.text = text;
		this.type = type;
	}

	public Object getSource() {
		return source;
	}

	public String getText() {
		return text;
	}

	public int getType() {
		return type;
	}
}
