package unnamed;

/**
 * The color tables the inspector's color pickers show: the default, point, line and locus colors.
 */
public class AppearanceDefaults {
    /**
     * Each table is a ColorTable of its own; none is shared.
     */
    public ColorTable defaultColors = new ColorTable();
    public ColorTable pointColors = new ColorTable();
    public ColorTable lineColors = new ColorTable();
    public ColorTable locusColors = new ColorTable();
}
