package unnamed;

/**
 * Whether an element is being edited in place; no popup menu opens meanwhile.
 */
public class EditState {

	/**
	 * Static, so it is one flag shared by every view in the VM.
	 */
	public static boolean active = false;

	public static boolean isActive() {
		return active;
	}
}
