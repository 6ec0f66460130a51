package unnamed;

/**
 * Shows the messages of a document (App.send), e.g. the hints of an exercise.
 */
public interface Console {
	/**
	 * Called once for each message the document sends.
	 */
	public void receive(Message m);
}
