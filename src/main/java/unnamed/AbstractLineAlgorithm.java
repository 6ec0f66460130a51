package unnamed;

/**
 * A line (or segment) algorithm whose inputs 0 and 1 are the two points that define the line, as
 * PointOnLine reads them for its ratio.
 */
public interface AbstractLineAlgorithm {
}
