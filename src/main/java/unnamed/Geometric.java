package unnamed;

/**
 * A geometry that can tell whether its metric is the Euclidean one.
 */
public interface Geometric {
	/**
	 * True only when the metric is the Euclidean one.
	 */
	public boolean hasEuclideanMetric();
}
