package unnamed;

/**
 * Marks a geometry whose metric singles out the line at infinity, so that parallels, midpoints and
 * circle centres are affine notions there.
 */
public interface AffineStructure {
}
