package unnamed;

/**
 * Told how far a copy has got (ProgramFiles.copyStream).
 */
public interface ProgressListener {
	/**
	 * Called as the copy goes on, with the bytes copied so far.
	 */
	public void update(double bytesSoFar);
}
