package unnamed;

/**
 * The color tables the inspector's color pickers show: the default, point, line and locus colors.
 */
public class AppearanceDefaults {
    public ColorTable penWidth = new ColorTable();
    public ColorTable size = new ColorTable();
    public ColorTable clipping = new ColorTable();
    public ColorTable lineStyle = new ColorTable();
}
