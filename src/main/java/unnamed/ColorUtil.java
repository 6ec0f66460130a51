package unnamed;

import java.awt.Color;

public class ColorUtil {
    /**
     * Mixes a and b with weight f on a: f = 1 gives a, f = 0 gives b.
     */
    public static Color blend(Color a, Color b, double f) {
        // f must lie in 0..1, or a component can leave 0..255 and the Color constructor throws.
        // Casting truncates, so 127.5 becomes 127.
        return new Color((int) (a.getRed() * f + b.getRed() * (1 - f)),
                (int) (a.getGreen() * f + b.getGreen() * (1 - f)),
                (int) (a.getBlue() * f + b.getBlue() * (1 - f)));
    }

    /** Half of a, half of b. */
    public static Color blend(Color a, Color b) {
        return blend(a, b, 0.5);
    }
}
