package unnamed;

import de.telnetec.geometry.Program;

/**
 * The circuit parts of a document (App.library): the component whose construction was made last
 * (current; a change of the construction drops it, RefreshObserver), and the scratch construction
 * a compile builds in (cache), emptied before each compile.
 */
public class CircuitLibrary {

	public Object current;
	/**
	 * Reused by every compile, which empties it first.
	 */
	public Program cache = new Program();

	/**
	 * Replaces the current component; null clears it.
	 */
	public void setCurrent(Object c) {
		current = c;
	}
}
