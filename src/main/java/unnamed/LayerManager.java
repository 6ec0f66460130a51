package unnamed;

/**
 * The layer new elements of the document are put on (App.layerManager); DefineLocus puts its
 * loci there.
 */
public class LayerManager {

	/**
	 * Layer 0 until something assigns current.
	 */
	public int current = 0;

	public int getCurrentLayer() {
		return current;
	}
}
