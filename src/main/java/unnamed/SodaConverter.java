package unnamed;

/**
 * Importer for the construction files of another program (.cns). This version does not know
 * their format: convert reports it, and reading the file then ends with the load error.
 */
public class SodaConverter {

	public static final Log log = Log.getLogger("SodaConverter");

	public void convert(Object file, App app) {
		// Imports nothing, so the caller's load then fails as described above.
		log.warn("cannot convert " + file + ": format not supported", null);
	}
}
