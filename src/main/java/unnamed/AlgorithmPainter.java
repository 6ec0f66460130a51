package unnamed;

/**
 * An algorithm that draws its element itself, through a graphics target (AlgorithmHost).
 */
public interface AlgorithmPainter {
	/**
	 * The algorithm draws its own element onto the given target.
	 */
	public void paint(AbstractGraphicsTarget target);
}
