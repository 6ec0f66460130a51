package unnamed;

/**
 * Something that works on one document and is handed it once made (tools, controls).
 */
public interface AppAware {

	/**
	 * Hands the object its document once the object has been made.
	 */
	public void setApp(App app);
}
