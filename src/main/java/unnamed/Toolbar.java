package unnamed;

/**
 * The toolbar of a document (App.toolbar): reload makes its buttons anew, e.g. with the texts of
 * a new locale (ChangeLocaleAction).
 */
public interface Toolbar {

	/**
	 * Builds the buttons anew, in place of the old ones.
	 */
	public void reload();
}
