package unnamed;

/**
 * Colour indices of files written by old versions; legacyMap[old] is the palette index that
 * replaces old for polygons read in compatibility mode.
 */
public class ColorIndex {
	/**
	 * Each entry equals its index: old indices 0 to 21 stay the same.
	 */
	public static final int[] legacyMap = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
			15, 16, 17, 18, 19, 20, 21 };
}
