package unnamed;

/**
 * The documents shared by the applets of a page, by their kernelID (App.kernels).
 */
public class SessionContext {

	public static boolean exists(String id) {
		return App.kernels.containsKey(id);
	}

	/** Makes the document of that id unless there is one. */
	public static void claim(String id) {
		if (!exists(id))
			App.kernels.put(id, new App());
	}
}
